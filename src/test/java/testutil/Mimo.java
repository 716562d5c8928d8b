package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.media.MediaPlayer;

import com.miui.zeus.mimo.sdk.video.TextureVideoView;

import com.miui.zeus.mimo.sdk.MimoSdk;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;



/** Starts the "mimo" ad code as the app does, on a phone that granted the manifest's permissions. */
public final class Mimo {
    private Mimo() {
    }

    public static void start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        MimoSdk.init(RuntimeEnvironment.getApplication(), new MimoSdk.InitCallback() {
            @Override
            public void success() {
            }

            @Override
            public void fail(int code, String message) {
                // This throws on the thread that reports the failure, which may not be the test's
                // thread.
                throw new AssertionError(message);
            }
        });
    }

    /** Lets the window of the activity be visible: the ad code reports a view once its window is (Robolectric's window manager does not say so itself). */
    public static Activity show(Activity activity) {
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        MainLooper.runFor(0);
        return activity;
    }

    public static Activity shownActivity() {
        return show(Ads.activity());
    }

    /** The left volume of the player that the video view plays through now. */
    public static float volume(TextureVideoView video) {
        // This reads the private field "player" by reflection; a rename or another player type
        // makes it throw. Only the left volume is read.
        return shadowOf((MediaPlayer) ReflectionHelpers.getField(video, "player")).getLeftVolume();
    }
}
