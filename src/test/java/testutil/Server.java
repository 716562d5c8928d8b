package testutil;

import org.junit.rules.ExternalResource;

import standin.StandInServer;

/** The stand-in server around each test of a class: {@code @Rule public final Server server = new Server();} */
public final class Server extends ExternalResource {
    public StandInServer standIn;

    @Override
    protected void before() throws Throwable {
        standIn = StandInServer.start();
    }

    @Override
    protected void after() {
        standIn.stop();
    }
}
