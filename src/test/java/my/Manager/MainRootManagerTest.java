/*
 * Covers the MainRootManager launch flow: the consent dialog, what agreeing, refusing and its two
 * links do, and how a stored consent or config gates change the path to the game. A server rule
 * serves the channel config, and the activities started are read back from ShadowApplication in
 * the order they were started.
 */
package my.Manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.lynx.boot.LynxActivity;
import com.lynx.boot.overwrite.LynxBaseApp;
import com.szkj.ttwq.mi.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;

import my.privodex.PrivacyWindow;
import my.srdptest1.secondActivity;
import testutil.AppState;
import testutil.MainLooper;
import testutil.Server;

@RunWith(RobolectricTestRunner.class)
public class MainRootManagerTest {
    private static final String CONFIG = "/channel/xiaomi/app_mi_101.json";
    @Rule
    public final Server server = new Server();
    private ShadowApplication app;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        app = shadowOf(RuntimeEnvironment.getApplication());
    }

    /**
     * Launches the activity and waits, because the consent dialog appears only after the looper
     * runs.
     */
    private AlertDialog launchToConsent() throws InterruptedException {
        Robolectric.buildActivity(MainRootManager.class).setup();
        MainLooper.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void agreeStoresConsentAndStartsGameWithCompanyScreenInFront() throws Exception {
        AlertDialog dialog = launchToConsent();
        assertEquals("温馨提示", ((TextView) dialog.findViewById(R.id.titile)).getText().toString());
        dialog.findViewById(R.id.confirmBtn).performClick();

        // Agreeing stores privacy_key as true in the privacy_file preferences.
        assertTrue(RuntimeEnvironment.getApplication()
                .getSharedPreferences("privacy_file", Context.MODE_PRIVATE).getBoolean("privacy_key", false));
        // getNextStartedActivity returns starts in order: secondActivity comes first, then
        // LynxActivity.
        assertEquals(secondActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertEquals(LynxActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertTrue(LynxBaseApp.sApplication != null);
    }

    @Test
    public void companyScreenStaysOffWhenTheConfigSaysSo() throws Exception {
        // With showCompanyInfo at "0+100", agreeing starts only LynxActivity and nothing after it.
        server.put(CONFIG, "{\"adControl\":[{\"code\":\"showCompanyInfo\",\"value\":\"0+100\"}]}");
        launchToConsent().findViewById(R.id.confirmBtn).performClick();

        assertEquals(LynxActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void refuseEndsTheProcess() throws Exception {
        launchToConsent().findViewById(R.id.cancelBtn).performClick();

        // Refusing kills the app's own process and starts no activity.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void linksOpenAgreementAndPrivacyPages() throws Exception {
        TextView privacy = launchToConsent().findViewById(R.id.privacy);
        Spanned text = (Spanned) privacy.getText();
        // Exactly two clickable spans; the text each one covers decides which URL its intent must
        // carry.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        for (ClickableSpan span : spans) {
            span.onClick(privacy);
            Intent intent = app.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            String page = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            assertEquals(page.equals("《用户协议》") ? "https://legal.example/common/agreement.html"
                    : "https://legal.example/common/privacy.html", intent.getDataString());
        }
    }

    @Test
    public void linksOfADialogWithoutListenerDoNothing() {
        // Positions 0 to 6 and 6 to 12 each cover one six-character bracketed title. No click
        // listener is set, so clicking the spans must start nothing.
        PrivacyWindow window = new PrivacyWindow().setPrivacy("《用户协议》《隐私政策》").setAgreementPos(0, 6).setPrivacyPos(6, 12);
        window.Create(Robolectric.buildActivity(Activity.class).setup().get());
        TextView privacy = window.getAlert().findViewById(R.id.privacy);
        Spanned text = (Spanned) privacy.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            span.onClick(privacy);
        }
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void nextLaunchSkipsTheDialog() throws Exception {
        // The consent is committed synchronously before launch, as a prior agreement would have
        // left it.
        RuntimeEnvironment.getApplication().getSharedPreferences("privacy_file", Context.MODE_PRIVATE)
                .edit().putBoolean("privacy_key", true).commit();
        Robolectric.buildActivity(MainRootManager.class).setup();
        // Waits until the fetched config has set the showLogin gate, then runs 600 ms more for the
        // delayed start.
        MainLooper.runUntil(() -> AdManager.getInstance().getcodeValue0("showLogin") == 1);
        MainLooper.runFor(600);

        // The latest dialog has no title view of the consent layout, so the consent dialog was
        // never shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.titile));
        assertEquals(secondActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void configCanSkipTheDialogWithoutStoringConsent() throws Exception {
        // With closeAlertUserAgreement at "1+100", the dialog is dismissed and the game starts,
        // but no consent is stored.
        server.put(CONFIG, "{\"adControl\":[{\"code\":\"closeAlertUserAgreement\",\"value\":\"1+100\"}]}");
        AlertDialog dialog = launchToConsent();
        MainLooper.runFor(600);

        assertFalse(dialog.isShowing());
        assertEquals(LynxActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertFalse(RuntimeEnvironment.getApplication()
                .getSharedPreferences("privacy_file", Context.MODE_PRIVATE).getBoolean("privacy_key", false));
    }
}
