package unnamed;

/**
 * The tabs' session, made on first use by AppServices on the main thread.
 */
public class TabSession {
    public int state;

    public int getState() {
        return state;
    }
}
