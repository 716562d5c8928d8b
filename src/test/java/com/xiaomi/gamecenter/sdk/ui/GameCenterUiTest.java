/*
 * Checks three UI helpers: the progress-dialog factory, the relative-layout rule helpers on
 * `MiTextView`, and `MiResponseListener`, which hands results from any thread to the main thread.
 * Each test works on a freshly set-up activity and pumps the main looper wherever a callback is
 * posted rather than run at once.
 */
package com.xiaomi.gamecenter.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.xiaomi.gamecenter.sdk.gam.MiResponseListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import testutil.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class GameCenterUiTest {
    /**
     * `setup()` drives the activity through create, start and resume, so dialogs and views have a
     * live window context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void progressDialogShowsAndCancels() {
        boolean[] cancelled = {false};
        // The full overload shows the dialog at once; its cancel listener only flips the flag.
        ProgressDialog dialog = MiProgressDialog.createDialog(activity, "Title", "Loading", true, true,
                d -> cancelled[0] = true);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        assertEquals("Loading", shadowOf(dialog).getMessage().toString());
        assertTrue(dialog.isIndeterminate());
        dialog.cancel();
        // The cancel callback is delivered through the main looper, so it needs a short pump.
        MainLooper.runFor(10);
        assertTrue(cancelled[0]);

        // The one-argument overload builds the dialog without showing it.
        assertFalse(MiProgressDialog.createDialog(activity).isShowing());
    }

    @Test
    public void layoutRulesPlaceTheViews() {
        RelativeLayout parent = new RelativeLayout(activity);
        MiTextView label = new MiTextView(activity);
        label.setLabelText("Name");
        label.alignParentLeft();
        // This constructor also takes a click listener; a no-op is enough here.
        MiTextView value = new MiTextView(activity, v -> { });
        value.setLabelText("Player");
        // Each helper adds a rule to the params from `getRelativeParams`, which only take effect
        // because the views are added with those params.
        value.toRightOf(label);
        value.alignParentBottom();
        MiTextView note = new MiTextView(activity);
        note.setLabelText("Note");
        note.below(label);
        note.alignParentRight();
        parent.addView(label, label.getRelativeParams());
        parent.addView(value, value.getRelativeParams());
        parent.addView(note, note.getRelativeParams());
        // Exact 400 by 300 specs followed by layout at the origin make every child's edges
        // absolute within the parent.
        parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 400, 300);

        assertEquals(0, label.getLeft());
        assertTrue(label.getRight() > 0);
        assertEquals(label.getRight(), value.getLeft());
        assertEquals(300, value.getBottom());
        assertEquals(label.getBottom(), note.getTop());
        // The label sits at the left edge; the value starts where the label ends and touches the
        // bottom at 300; the note starts under the label and touches the right edge at 400.
        assertEquals(400, note.getRight());
    }

    @Test
    public void responseListenerDeliversOnTheMainThread() throws Exception {
        List<String> got = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        MiResponseListener listener = new MiResponseListener() {
            @Override
            public void onResponseStatus(int result, String errMsg) {
                got.add(result + " " + errMsg);
                threads.add(Thread.currentThread());
            }
        };
        // The result is sent from a worker thread; once the worker has joined, nothing has been
        // delivered yet, because delivery is posted to the main looper.
        Thread worker = new Thread(() -> listener.sendResultCode(-18006, "busy"));
        worker.start();
        worker.join();
        assertTrue(got.isEmpty());
        MainLooper.runFor(10);
        assertEquals(List.of("-18006 busy"), got);
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
    }
}
