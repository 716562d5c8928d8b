package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.bumptech.glide.Glide;
import com.jd.ad.sdk.activity.JadWebviewActivity;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Helpers of the com.jd.ad.sdk tests: the phone's network, Glide's caches, what the ads opened and sent. */
public final class Jad {
    private Jad() {
    }

    public static void grantNetwork() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
    }

    /** Glide outlives a test: each test starts with empty image caches. */
    public static void clearImages() {
        Glide.tearDown();
    }

    /** The landing page of the last page the SDK opened, or null. */
    public static String openedPage() {
        // This takes the next started intent off the queue, and gives null when that intent is for
        // another activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent != null && JadWebviewActivity.class.getName().equals(intent.getComponent().getClassName())
                ? intent.getStringExtra(WebViewActivity.EXTRA_LOAD_URL) : null;
    }

    /** How many requests the server got that start with this "METHOD uri". */
    public static int count(StandInServer server, String request) {
        int count = 0;
        // Held while reading, because the server's threads add requests to the same list.
        synchronized (server.requests) {
            for (String got : server.requests) {
                // The space after the request keeps "GET /a" from counting "GET /ab".
                if (got.equals(request) || got.startsWith(request + " ")) {
                    count++;
                }
            }
        }
        return count;
    }
}
