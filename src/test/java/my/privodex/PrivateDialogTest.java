/*
 * Walks the PrivateDialog singleton through one dialog cycle. Its builder sets the texts, the link
 * ranges and a listener; clicking the spans and buttons calls the listener in order. create opens
 * the dialog, except right after a cancel, when a call is ignored until enough clock time has
 * passed.
 */
package my.privodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.szkj.ttwq.mi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivateDialogTest {
    @Test
    public void showsTextsCallsBackAndBlocksAReopenRightAfterCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The clock is moved forward by 1 s before the first create; the reopen check further down
        // depends on elapsed clock time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        List<String> calls = new ArrayList<>();
        // In the message, positions 3 to 9 cover the first bracketed title and 10 to 16 the
        // second, with one character between them at index 9.
        PrivateDialog dialog = PrivateDialog.getInstace().title("提示").message("请阅读《用户协议》和《隐私政策》")
                .cancle("不同意").sure("同意").setAgreementPos(3, 9).setPrivacyPos(10, 16)
                .setOnTipItemClickListener(new PrivateDialog.OnTipItemClickListener() {
                    @Override
                    public void sureClick() {
                        calls.add("sure");
                    }

                    @Override
                    public void cancleClick() {
                        calls.add("cancel");
                    }

                    @Override
                    public void userClick() {
                        calls.add("user");
                    }

                    @Override
                    public void termsClick() {
                        calls.add("terms");
                    }
                });
        dialog.create(activity);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("提示", ((TextView) shown.findViewById(R.id.tv_sava_dialog_title)).getText().toString());
        TextView message = shown.findViewById(R.id.tv_sava_dialog_message);
        Spanned text = (Spanned) message.getText();
        // Clicking the spans in text order gives "user" and then "terms".
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            span.onClick(message);
        }
        // Confirm calls sureClick and dismisses the dialog.
        shown.findViewById(R.id.tv_sava_dialog_confirg).performClick();
        assertFalse(shown.isShowing());

        dialog.create(activity);
        Dialog second = ShadowDialog.getLatestDialog();
        // A create right after cancel shows no new dialog, so the latest dialog is still the
        // cancelled one.
        second.findViewById(R.id.tv_sava_dialog_cancel).performClick();
        dialog.create(activity);
        assertSame(second, ShadowDialog.getLatestDialog());
        // After 600 ms more, create shows a dialog again.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        dialog.create(activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("user", "terms", "sure", "cancel"), calls);
    }
}
