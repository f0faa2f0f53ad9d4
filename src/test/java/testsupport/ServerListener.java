package testsupport;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import standin.StandInServer;

/** Starts the stand-in server before any test, so server.url is set before the SDK reads it. */
public class ServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        StandInServer.start();
    }
}
