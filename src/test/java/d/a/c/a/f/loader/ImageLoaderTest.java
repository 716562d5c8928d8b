/*
 * Checks that the image loader fetches an image from the served media host, decodes it and
 * delivers it to a view or a listener on the main thread. It also checks that repeat loads come
 * from the memory cache, or the disk cache when memory is skipped, and that fetch and decode
 * failures reach `onError` with distinct codes. Every request is logged by the server rule, so
 * request counts show which loads hit the network.
 */
package d.a.c.a.f.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.util.List;

import sdk.core.component.common.image.LoadListener;
import sdk.core.component.common.image.LoaderApi;
import sdk.core.component.common.image.RequestBuilderApi;
import sdk.core.component.common.image.Result;
import sdk.core.component.common.image.task.DecodeTask;
import sdk.core.component.common.image.task.NetworkTask;
import testutil.MainLooper;
import testutil.Server;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
    /**
     * The server rule answers requests to this base URL and logs each one as "GET <url>".
     */
    private static final String MEDIA = "http://media.mimo.example/media/";
    @Rule
    public final Server server = new Server();
    private LoaderApi loader;

    @Before
    public void setUp() throws IOException {
        // A new loader is built before every test.
        loader = ImageLoader.create(RuntimeEnvironment.getApplication(), null);
    }

    @Test
    public void firstLoadFetchesDecodesAndShowsTheImage() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        loader.load(MEDIA + "ad_image.png").into(view);
        // `into` sets the drawable asynchronously, so the main looper is pumped until it appears.
        MainLooper.runUntil(() -> view.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(320, bitmap.getWidth());
        assertEquals(List.of("GET " + MEDIA + "ad_image.png"), server.requests);
    }

    @Test
    public void laterLoadsComeFromMemoryThenDiskWithoutAFetch() throws Exception {
        Outcome fetched = load(loader.load(MEDIA + "ad_icon.png"));
        Outcome fromMemory = load(loader.load(MEDIA + "ad_icon.png"));
        // Skipping memory forces the third load down to the disk cache; the single server request
        // shows that neither cached load fetched again.
        Outcome fromDisk = load(loader.load(MEDIA + "ad_icon.png").setSkipMemory(true));
        assertFalse(fetched.result.isFromCache());
        assertTrue(fetched.onMainThread);
        assertTrue(fromMemory.result.isFromCache() && fromMemory.result.getData() instanceof Bitmap);
        assertTrue(fromDisk.result.isFromCache() && fromDisk.result.getData() instanceof Bitmap);
        assertEquals(1, server.requests.size());
    }

    @Test
    public void missingOrUndecodableImagesReachTheFailureCallback() throws Exception {
        // The served body for broken.png is text, so it downloads but cannot decode.
        server.put("/media/broken.png", "not an image");
        assertEquals(NetworkTask.FETCH_FAILED, load(loader.load(MEDIA + "none.png")).errorCode);
        assertEquals(DecodeTask.DECODE_FAILED, load(loader.load(MEDIA + "broken.png")).errorCode);
        // A failed decode is not cached: the second attempt fetches again, giving three requests
        // in all.
        assertEquals(DecodeTask.DECODE_FAILED, load(loader.load(MEDIA + "broken.png")).errorCode);
        assertEquals(3, server.requests.size());
    }

    private static Outcome load(RequestBuilderApi request) throws InterruptedException {
        Outcome outcome = new Outcome();
        request.intoListener(outcome);
        // Pumps the main looper until the listener has been called with either a result or an
        // error.
        MainLooper.runUntil(() -> outcome.done);
        return outcome;
    }

    private static class Outcome implements LoadListener {
        /**
         * Volatile, so a write from any thread is seen by the `runUntil` check.
         */
        volatile boolean done;
        boolean onMainThread;
        Result result;
        int errorCode;

        @Override
        public void onError(int code, String message, Throwable throwable) {
            errorCode = code;
            finish();
        }

        @Override
        public void onSuccess(Result loaded) {
            result = loaded;
            finish();
        }

        private void finish() {
            // The thread is recorded before `done` is set, so the value is in place when `load`
            // returns.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }
    }
}
