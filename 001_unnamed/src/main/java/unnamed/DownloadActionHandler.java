package unnamed;

/**
 * How a downloads list is set up by its host (which actions, colours and header it shows); the
 * list listens for changes of that set-up through a Listener.
 */
public interface DownloadActionHandler {
    interface Listener {
    }

    interface Callback {
    }
}
