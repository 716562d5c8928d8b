/*
 * Drives one scripted session. run launches the activity, answers consent, and taps each ad button
 * in turn. waitFor moves the main looper on in 50 ms steps and calls follow after each step.
 * follow builds every activity the top one started and pushes it on stack, and prints new toasts
 * and dialogs. closeAds pops finished activities until only the game is left, for at most four
 * rounds, and show prints a view's texts and saves its PNG.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import my.Manager.MainRootManager;

/**
 * Stand-in for the phone: starts the app's launcher activity under Robolectric with the stand-in
 * server, runs the main looper in step with the clock, follows the activities the app starts,
 * answers the dialogs as a player would (-Dchoice=agree or refuse for the consent dialog) and
 * prints what the app shows and does; each screen is saved as a PNG under target/screens. The
 * player then taps each of the game's ad buttons and closes what the ad puts up. -Ddsp=NAME puts
 * that DSP first in the stand-in mediation config.
 * Run: mvn test -Dtest=Phone -Dchoice=agree
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
    private static final Pattern CLOSE = Pattern.compile("关闭|跳过|close|skip|×", Pattern.CASE_INSENSITIVE);
    /** A close control of the HTML given to a WebView: the bridge method its onclick calls. */
    private static final Pattern PAGE_CLOSE = Pattern.compile("onclick=['\"](\\w+)\\.(\\w+)\\(\\)['\"]>(?:"
            + CLOSE.pattern() + ")<", Pattern.CASE_INSENSITIVE);
    private final Deque<Activity> stack = new ArrayDeque<>();
    private int screens;
    private Dialog lastDialog;
    private CharSequence lastToast;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // Installed as a phone installs an app: the manifest's permissions are granted.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        StandInServer server = StandInServer.start();
        VideoFiles.provide();
        try {
            if (System.getProperty("dsp") != null) {
                preferDsp(server, System.getProperty("dsp"));
            }
            stack.push(Robolectric.buildActivity(MainRootManager.class).setup().get());
            say("launched MainRootManager");
            waitFor(3000);
            Dialog consent = ShadowDialog.getLatestDialog();
            if (consent == null || !consent.isShowing()) {
                say("no consent dialog (already agreed or accepted by the config)");
            } else {
                boolean agree = !"refuse".equals(System.getProperty("choice", "agree"));
                say("player taps " + (agree ? "agree" : "refuse"));
                click(consent.getWindow().getDecorView(), agree ? "同意" : "拒绝");
                if (ShadowProcess.wasKilled(Process.myPid())) {
                    say("the app ended its process");
                    return;
                }
            }
            waitFor(3000);
            if (stack.peek().getLocalClassName().equals("my.srdptest1.secondActivity")) {
                say("player presses back on the company screen");
                Activity company = stack.pop();
                company.onBackPressed();
                say("finishing " + company.getLocalClassName() + ": " + company.isFinishing());
                waitFor(500);
                show("screen " + stack.peek().getLocalClassName(), stack.peek().getWindow().getDecorView());
            }
            Activity game = stack.peek();
            for (String button : new String[]{"showInterstitilaAd", "openReward", "showbanner", "showtemplateAd",
                    "showYuans", "showintersAndyuans"}) {
                say("player taps " + button);
                click(game.getWindow().getDecorView(), button);
                waitFor(1500);
                show("screen after " + button, stack.peek().getWindow().getDecorView());
                closeAds(game);
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Closes what an ad put up once it can be closed: an ad page over the game (the player goes
     * back from a page an ad click opened), then an ad in a dialog or in the game's own window.
     */
    private void closeAds(Activity game) throws Exception {
        for (int i = 0; i < 4 && (stack.peek() != game || findClose(game) != null); i++) {
            Activity top = stack.peek();
            // The player watches an ad page's video to its end; the clock runs ahead of real time.
            waitFor(top == game ? 6000 : 40000, top == game ? 50 : 5);
            if (!tapClose(top) && top != game) {
                say("player goes back from " + top.getLocalClassName());
                top.onBackPressed();
            }
            waitFor(500);
            while (stack.peek() != game && stack.peek().isFinishing()) {
                say("closed: " + stack.pop().getLocalClassName());
            }
        }
        show("screen " + game.getLocalClassName(), game.getWindow().getDecorView());
    }

    private boolean tapClose(Activity activity) throws Exception {
        View close = findClose(activity);
        if (close == null) {
            return false;
        }
        say("player taps the ad's close control on " + activity.getLocalClassName());
        Matcher page = close instanceof WebView ? pageClose((WebView) close) : null;
        if (page != null) {
            // Robolectric runs no page: the tap calls what the control's onclick calls.
            Object bridge = shadowOf((WebView) close).getJavascriptInterface(page.group(1));
            bridge.getClass().getMethod(page.group(2)).invoke(bridge);
        } else {
            close.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        follow();
        return true;
    }

    /** The close control of a dialog that is shown, else of the activity's window. */
    private static View findClose(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View close = dialog != null && dialog.isShowing() ? findClose(dialog.getWindow().getDecorView()) : null;
        return close != null ? close : findClose(activity.getWindow().getDecorView());
    }

    private static View findClose(View view) {
        CharSequence label = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        if (view.isShown() && (view.isClickable() && label != null && CLOSE.matcher(label).find()
                || view instanceof WebView && pageClose((WebView) view) != null)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findClose(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Matcher pageClose(WebView web) {
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
        Matcher close = page == null ? null : PAGE_CLOSE.matcher(page.data);
        return close != null && close.find() ? close : null;
    }

    /** Puts the chosen DSP first in every tag's list of the stand-in mediation config. */
    private static void preferDsp(StandInServer server, String dsp) throws Exception {
        String path = "/config/union/v1/getmedconfig";
        JSONObject config = new JSONObject(new String(Files.readAllBytes(
                new File(StandInServer.DATA, path + ".json").toPath()), StandardCharsets.UTF_8));
        JSONObject tags = config.getJSONObject("tags");
        for (Iterator<String> it = tags.keys(); it.hasNext(); ) {
            JSONArray entries = tags.getJSONArray(it.next());
            JSONArray ordered = new JSONArray();
            for (int pass = 0; pass < 2; pass++) {
                for (int i = 0; i < entries.length(); i++) {
                    if (dsp.equals(entries.getJSONObject(i).getString("dsp")) == (pass == 0)) {
                        ordered.put(entries.getJSONObject(i));
                    }
                }
            }
            for (int i = 0; i < ordered.length(); i++) {
                entries.put(i, ordered.get(i));
            }
        }
        server.put(path, config.toString());
        say("mediation config puts " + dsp + " first");
    }

    /** Runs the main looper for this long, in step with the real clock, and follows what happens. */
    private void waitFor(long millis) throws Exception {
        waitFor(millis, 50);
    }

    /** Runs the main looper for this long in steps of 50 ms, each after this much real time. */
    private void waitFor(long millis, long realMillisPerStep) throws Exception {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(realMillisPerStep);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
        }
    }

    private void follow() throws Exception {
        Deque<Intent> started = new ArrayDeque<>();
        for (Intent next = shadowOf(stack.peek()).getNextStartedActivity(); next != null;
                next = shadowOf(stack.peek()).getNextStartedActivity()) {
            // Intents are pushed onto a deque, so each batch is built newest first. One with no
            // component is only printed, whereas a phone would resolve it to a matching app.
            started.push(next);
        }
        for (Intent next : started) {
            say("activity started: " + next);
            if (next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, next).setup().get();
                stack.push(activity);
                shadowOf(Looper.getMainLooper()).idle();
                show("screen " + activity.getLocalClassName(), activity.getWindow().getDecorView());
            }
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            lastToast = toast;
            say("toast: " + toast);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Unlike a player, any new dialog with an edit field gets the fixed name player1 and a tap
        // on Sign in.
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            show("dialog", dialog.getWindow().getDecorView());
            EditText account = find(dialog.getWindow().getDecorView(), EditText.class);
            if (account != null) {
                say("player signs in as player1");
                account.setText("player1");
                click(dialog.getWindow().getDecorView(), "Sign in");
            }
        }
    }

    private void show(String what, View view) throws Exception {
        StringBuilder texts = new StringBuilder();
        collectTexts(view, texts);
        say(what + ":" + texts);
        if (view.getWidth() == 0) {
            // A view never laid out is measured 720 wide and at most 1280 high so the PNG has
            // content; a phone's window would take the screen's size.
            view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens", String.format("%02d-%s.png", ++screens, what.replace(' ', '_')));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("saved " + file);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof WebView && view.isShown()) {
            String page = shadowOf((WebView) view).getLastLoadedUrl();
            texts.append("\n  [web page: ").append(page != null ? page : "HTML given to the WebView").append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private void click(View root, String text) throws Exception {
        TextView target = findText(root, text);
        if (target == null) {
            say("nothing to tap: " + text);
            return;
        }
        target.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    private static TextView findText(View view, String text) {
        // Only a clickable TextView whose whole text equals the label counts, so a button drawn as
        // an image or labelled in a child view is never tapped.
        if (view instanceof TextView && view.isClickable() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void say(String line) {
        System.out.println("[phone] " + line);
    }
}
