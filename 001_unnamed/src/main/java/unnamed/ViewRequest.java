package unnamed;

/**
 * A pending request to show a view in a container; the callback hears when it finishes.
 */
public interface ViewRequest {
    void cancel();

    interface Callback {
        void onRequestFinished(ViewRequest finished);
    }
}
