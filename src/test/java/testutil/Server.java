package testutil;

import org.junit.rules.ExternalResource;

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
        requests = standIn.requests;
        VideoFiles.provide();
    }

    public void put(String path, String body) {
        standIn.put(path, body);
    }

    @Override
    protected void after() {
        standIn.stop();
    }
}
