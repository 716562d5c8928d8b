package testutil;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import standin.StandInServer;
import standin.VideoFiles;

/**
 * The stand-in server around each test of a class, whose videos MediaPlayer plays:
 * {@code @Rule public final Server server = new Server();}
 */
public final class Server extends ExternalResource {
    public StandInServer standIn;
    /** The requests the server got. */
    public List<String> requests;

    @Override
    protected void before() throws Throwable {
        standIn = StandInServer.start();
        // The same list object as the server's, so it fills while the test runs.
        requests = standIn.requests;
        // The video files are in place before any test asks the server for them.
        VideoFiles.provide();
    }

    public void put(String path, String body) {
        standIn.put(path, body);
    }

    /** The text of a file the stand-in server serves, by its path under stubs/data. */
    public static String data(String file) throws IOException {
        // This reads as UTF-8.
        return new String(Files.readAllBytes(new File(StandInServer.DATA, file).toPath()), StandardCharsets.UTF_8);
    }

    @Override
    protected void after() {
        // ExternalResource calls this after a failed test as well, so the server never outlives
        // its test.
        standIn.stop();
    }
}
