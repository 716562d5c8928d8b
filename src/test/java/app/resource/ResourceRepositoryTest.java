/*
 * Exercises the resource repository against a local test server. A URL is fetched once and written
 * to a disk cache, and later lookups return the cached file without another request, including
 * through a downloader from createDownloader. download() turns the asynchronous callback into a
 * blocking call. It registers a callback, starts the download and waits up to ten seconds on a
 * CompletableFuture. A failed fetch must reach onFailure and leave no entry, and the disk cache
 * refuses a second open edit of one key.
 */
package app.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import app.resource.cache.ResourceDiskCache;
import app.resource.cache.ResourceDownloaderFactory;
import app.resource.cache.ResourceRepository;
import testutil.Mimo;
import testutil.Server;

@RunWith(RobolectricTestRunner.class)
public class ResourceRepositoryTest {
    /**
     * The Server rule serves this URL from stubs/data/media, which is why the first test compares
     * the cached file's length with that file.
     */
    private static final String IMAGE = "http://media.mimo.example/media/ad_image.png";
    @Rule
    public final Server server = new Server();

    @Before
    public void setUp() throws Exception {
        Mimo.start();
    }

    /** Downloads the URL and waits for the callback: true on success. */
    private static boolean download(ResourceRepository repository, String url) throws Exception {
        CompletableFuture<Boolean> done = new CompletableFuture<>();
        ResourceRepository.ResourceCallback callback = new ResourceRepository.ResourceCallback() {
            @Override
            public void onSuccess(String u) {
                done.complete(true);
            }

            @Override
            public void onFailure(String u) {
                done.complete(false);
            }
        };
        repository.addCallback(callback);
        repository.download(url, false, false);
        // If no callback arrives, the bounded wait fails the test with a TimeoutException instead
        // of hanging.
        boolean result = done.get(10, TimeUnit.SECONDS);
        // The callback is removed so it does not stay registered on the shared repository after
        // this download.
        repository.removeCallback(callback);
        return result;
    }

    @Test
    public void downloadsOnceThenServesFromTheCache() throws Exception {
        ResourceRepository repository = ResourceDownloaderFactory.getInstance();
        // Nothing has been downloaded yet, so the lookup finds no path.
        assertNull(repository.getResource(IMAGE, true));

        assertTrue(download(repository, IMAGE));
        String path = repository.getResource(IMAGE, false);
        // The cached file must be as long as the served stub, so the whole body was written.
        assertEquals(new File("stubs/data/media/ad_image.png").length(), new File(path).length());
        assertEquals(path, ResourceDownloaderFactory.createDownloader().getResource(IMAGE, false));
        // There is exactly one request, so both lookups after the download were answered from the
        // cache.
        assertEquals(1, server.requests.size());
    }

    @Test
    public void failedDownloadsReachTheCallbackAndLeaveNoEntry() throws Exception {
        ResourceRepository repository = ResourceDownloaderFactory.getInstance();
        String missing = "http://media.mimo.example/media/missing.png";
        assertFalse(download(repository, missing));
        // The server has no such file, so the callback reports failure and the repository keeps no
        // path for it.
        assertNull(repository.getResource(missing, false));

        ResourceDiskCache cache = ResourceDiskCache.open(RuntimeEnvironment.getApplication().getCacheDir() + "/t", 1024);
        // finishEdit on a key with no open edit returns false. startEdit then opens an edit, and a
        // second startEdit on the same key returns null while the first edit is still open.
        assertFalse(cache.finishEdit(IMAGE, true));
        assertNotNull(cache.startEdit(IMAGE));
        assertNull(cache.startEdit(IMAGE));
    }
}
