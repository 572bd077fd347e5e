package unnamed;

/**
 * Takes a tag and start/stop calls but records nothing.
 */
public class StubLogger {

    public StubLogger(String tag) {
        // do nothing
    }

    public void start() {
        // do nothing
    }

    public void stop() {
        // do nothing
    }
}
