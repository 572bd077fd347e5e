package unnamed;

import com.opera.android.recommendations.PendingRefreshCallback;

/**
 * Asks for a refresh again with the same callback.
 */
public class RetryRefreshRunnable implements Runnable {
    public final PendingRefreshCallback callback;

    public RetryRefreshRunnable(PendingRefreshCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.owner.outer().loader.requestRefresh(callback);
    }
}
