package unnamed;

import android.view.ViewGroup;

/**
 * A pending request to show a view in a container; the callback hears when it finishes.
 */
public interface ViewRequest {
    void cancel();

    void show(ViewGroup parent, Callback callback);

    interface Callback {
        void onRequestFinished(ViewRequest finished);
    }
}
