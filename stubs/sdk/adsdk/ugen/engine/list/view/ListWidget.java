package sdk.adsdk.ugen.engine.list.view;

import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import sdk.adsdk.ugen.engine.inflate.UGenInflater;
import sdk.adsdk.ugen.engine.widget.UGenWidget;

/**
 * Stand-in for the list widget of the UGen template engine (outside the project): a scrolling
 * column with one widget per item, made from the template's "items" entry whose name hashes to
 * the item's view type. After each layout and scroll it tells which items are on screen (shown
 * once each, active or not) and when the last item is on screen (once per item count).
 */
public class ListWidget extends UGenWidget<View> {
    private final UGenInflater inflater;
    private final ScrollView scroll;
    private final LinearLayout column;
    private final List<ListItem> items = new ArrayList<>();
    private final List<UGenWidget<View>> itemWidgets = new ArrayList<>();
    private final Set<Integer> shown = new HashSet<>();
    private final Set<Integer> active = new HashSet<>();
    private int bottomAt;
    private ScrollListener scrollListener;
    private ItemActiveListener activeListener;

    public ListWidget(UGenInflater inflater, ScrollView view, JSONObject node) {
        super(view, node, null);
        this.inflater = inflater;
        scroll = view;
        column = new LinearLayout(view.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        view.addView(column);
        view.getViewTreeObserver().addOnGlobalLayoutListener(this::check);
        view.setOnScrollChangeListener((v, x, y, oldX, oldY) -> check());
    }

    public void setItems(List<ListItem> list) {
        items.clear();
        itemWidgets.clear();
        column.removeAllViews();
        appendItems(list);
    }

    public void appendItems(List<ListItem> list) {
        for (ListItem item : list) {
            UGenWidget<View> widget = inflater.inflateItem(this, item);
            widget.setIndex(items.size());
            items.add(item);
            itemWidgets.add(widget);
            column.addView(widget.getView());
        }
    }

    public void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    public void setActiveListener(ItemActiveListener listener) {
        activeListener = listener;
    }

    private void check() {
        if (scrollListener == null || activeListener == null || view.getHeight() == 0) {
            return;
        }
        Rect screen = new Rect(0, scroll.getScrollY(), view.getWidth(), scroll.getScrollY() + view.getHeight());
        int first = -1;
        int last = -1;
        for (int i = 0; i < items.size(); i++) {
            View itemView = itemWidgets.get(i).getView();
            if (itemView.getHeight() > 0 && screen.intersects(0, itemView.getTop(), view.getWidth(), itemView.getBottom())) {
                first = first < 0 ? i : first;
                last = i;
                if (shown.add(i)) {
                    scrollListener.onItemShow(i, itemView, items.get(i));
                }
                if (active.add(i)) {
                    activeListener.onActive(itemWidgets.get(i));
                }
            } else if (active.remove(i)) {
                activeListener.onDeActive(itemWidgets.get(i));
            }
        }
        if (first >= 0) {
            scrollListener.onScrolled(first, last);
        }
        if (last == items.size() - 1 && bottomAt < items.size()) {
            bottomAt = items.size();
            scrollListener.onScrollToBottom();
        }
    }

    public interface ScrollListener {
        void onScrollToBottom();

        void onScrolled(int first, int last);

        void onItemShow(int position, View view, ListItem item);
    }
}
