package unnamed;

/**
 * Waits in the config holder for the GL vendor and renderer, and takes them into the session's
 * debug log once they are in.
 */
public interface SessionListener {
    void syncSource();
}
