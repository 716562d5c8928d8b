package app.ad.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.jd.ad.sdk.util.DisplayUtils;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;

/**
 * Utility operations for {@link View}s.
 */
public class ViewUtils {

  /**
   * Find the view with the given id in the specified container.
   * BUT not apply {@link ClickAreaType}
   *
   * @param activity  The specified container
   * @param id        The specified view id
   * @param <T>       The view type
   * @return The view or {@code null}
   */
  public static <T extends View> T findView(Activity activity, int id) {
    return activity.findViewById(id);
  }

  /**
   * Find the view with the given id in the specified container.
   * AND apply {@link ClickAreaType}
   *
   * @param activity      The specified container
   * @param id            The specified view id
   * @param clickAreaType The specified click area type
   * @param <T>           The view type
   * @return The view or {@code null}
   */
  public static <T extends View> T findViewWithClickArea(Activity activity, int id, ClickAreaType clickAreaType) {
    T view = findView(activity, id);
    if (view != null && clickAreaType != null) {
      setClickAreaType(view, clickAreaType);
    }
    return view;
  }

  /**
   * Find the view with the given id in the specified container.
   * BUT not apply {@link ClickAreaType}
   *
   * @param view      The specified container
   * @param id        The specified view id
   * @param <T>       The view type
   * @return The view or {@code null}
   */
  public static <T extends View> T findView(View view, int id) {
    return view.findViewById(id);
  }

  /**
   * Find the view with the given id in the specified container.
   * AND apply {@link ClickAreaType}
   *
   * @param view          The specified container
   * @param id            The specified view id
   * @param clickAreaType The specified click area type
   * @param <T>           The view type
   * @return The view or {@code null}
   */
  public static <T extends View> T findViewWithClickArea(View view, int id, ClickAreaType clickAreaType) {
    T t = findView(view, id);
    if (t != null && clickAreaType != null) {
      setClickAreaType(t, clickAreaType);
    }
    return t;
  }

  /**
   * Indicates whether the view is currently attached to a window.
   */
  public static boolean isAttachedCompat(View view) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      return view.getWindowToken() != null;
    }
    return view.isAttachedToWindow();
  }

  /**
   * Check whether the view is visible enough
   *
   * @param view        View to detect
   * @param visibleRate Minimum visible fraction of the view's height
   * @return true, if the view is visible and its visible height is at least visibleRate of its height.
   */
  public static boolean isVisibleEnough(View view, double visibleRate) {
    if (view == null) {
      return false;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      if (view.getWindowVisibility() != View.VISIBLE || !view.isAttachedToWindow()) {
        return false;
      }
    } else {
      if (view.getWindowVisibility() != View.VISIBLE || !isAttachedCompat(view)) {
        return false;
      }
    }
    Rect rect = new Rect();
    boolean visible = view.getGlobalVisibleRect(rect);
    if (visible) {
      int width = view.getMeasuredWidth();
      int height = view.getMeasuredHeight();
      if (height <= 0 || width <= 0) {
        return false;
      }
      return (rect.bottom - rect.top) >= (view.getMeasuredHeight() * visibleRate);
    }
    return false;
  }

  /**
   * Shortens the text if it does not fit into the view.
   */
  public static void applyEllipsis(TextView tv) {
    truncateText(tv);
  }

  /**
   * Shortens the text once the view has been laid out.
   */
  public static void truncateWhenLaidOut(final TextView textView) {
    if (textView.getWidth() > 0) {
      truncateText(textView);
    } else {
      textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          if (textView.getWidth() > 0) {
            textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            applyEllipsis(textView);
          }
        }
      });
    }
  }

  public static void truncateText(TextView textView) {
    CharSequence chars = textView.getText();
    if (chars == null) {
      return;
    }
    String text = chars.toString();
    if (TextUtils.isEmpty(text)) {
      return;
    }
    TextPaint paint = textView.getPaint();
    if (paint == null) {
      return;
    }
    // 获取当前文字内容的宽度
    int bounds = (int) paint.measureText(text);

    // 如果文字被截断了,调整布局宽度
    if ((textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight()) <= bounds) {
      // keep the first 6 characters followed by an ellipsis
      if (text.length() > 6) {
        text = text.substring(0, 6) + "...";
      }
      int actualWidth = (int) paint.measureText(text);
      ViewGroup.LayoutParams params = textView.getLayoutParams();
      if (params != null) {
        params.width = actualWidth + textView.getPaddingLeft() + textView.getPaddingRight() + DisplayUtils.dpToPx(textView.getContext(), 6.0F);
        textView.setLayoutParams(params);
      }
      // 截断了的文字内容
      textView.setText(text);
    }
  }

  // ===================================================
  // ==================< inflateView>
  // ===================================================

  /**
   * Inflate layout, without click area type.
   */
  public static View inflateView(Context context, int layoutResId) {
    return inflateView(context, layoutResId, null, null);
  }

  /**
   * Inflate layout, with a specify parent view, without click area type.
   */
  public static View inflateView(Context context, int layoutResId, ViewGroup parent) {
    return inflateView(context, layoutResId, parent, null);
  }

  /**
   * Inflate layout, with a specify parent view, and click area type.
   */
  public static View inflateView(Context context, int layoutResId, ViewGroup parent, ClickAreaType clickAreaType) {
    LayoutInflater inflater = LayoutInflater.from(context);
    View layout = inflater.inflate(layoutResId, parent);
    if (layout != null && clickAreaType != null) {
      setClickAreaType(layout, clickAreaType);
    }
    return layout;
  }

  /**
   * Inflate layout, with click area type.
   */
  public static View inflateView(Context context, int layoutResId, ClickAreaType clickAreaType) {
    return inflateView(context, layoutResId, null, clickAreaType);
  }

  /**
   * Inflate layout, without click area type.
   */
  public static View inflateView(ViewGroup parent, int layoutResId) {
    return inflateView(parent, layoutResId, false, null);
  }

  /**
   * Inflate layout, with a specify attachToRoot, without click area type.
   */
  public static View inflateView(ViewGroup parent, int layoutResId, boolean attachToRoot) {
    return inflateView(parent, layoutResId, attachToRoot, null);
  }


  /**
   * Inflate layout, with a specify attachToRoot, and click area type.
   */
  public static View inflateView(ViewGroup parent, int layoutResId, final boolean attachToRoot, ClickAreaType clickAreaType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View layout = inflater.inflate(layoutResId, parent, attachToRoot);
    if (layout != null && clickAreaType != null) {
      setClickAreaType(layout, clickAreaType);
    }
    return layout;
  }


  // ===================================================
  // ==================< ClickAreaType>
  // ===================================================


  /**
   * 获取 ClickAreaType
   *
   * @return ClickAreaType
   * @see ClickAreaType
   */
  public static <T extends View> ClickAreaType getClickAreaType(T view) {
    ClickAreaType type = null;
    if (view != null) {
      Object tag = view.getTag(ResourceUtils.getResourceId("mimo_click_area_type_id"));
      if (tag instanceof String) {
        type = ClickAreaType.typeOf((String) tag);
      }
    }
    return type;
  }

  /**
   * 设置 ClickAreaType
   *
   * @see ClickAreaType
   */
  public static <T extends View> void setClickAreaType(T view, ClickAreaType type) {
    view.setTag(ResourceUtils.getResourceId("mimo_click_area_type_id"), type.getTag());
  }

}
