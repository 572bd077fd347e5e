package unnamed;

/**
 * Gives access to a thread.
 */
public abstract class BaseThreadHandle {
    public abstract Thread getThread();
}
