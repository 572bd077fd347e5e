/*
 * Holds one pending result together with the callbacks waiting for it, ordered by priority.
 * setResult first hands the value to every waiting callback and then stores it. notifyCallbacks
 * empties the callback list before calling any of them, so each registered callback runs at most
 * once per notification.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class PendingResult implements Comparable {
    public AdItemSizeBase result;
    public boolean notified;
    public boolean finished;
    public boolean started;
    public boolean cancelled;
    public List<ResultCallback> callbacks = new ArrayList<>();
    public ResultLoader source;

    public int priority;

    public final boolean isDone() {
        // Also true once finished is set, even while result is still null.
        return result != null || finished;
    }

    public boolean setResult(AdItemSizeBase result) {
        // Callbacks see the new value before it is stored, so a callback that reads result here
        // still sees the old one.
        notifyCallbacks(result);
        notified = false;
        this.result = result;
        return result != null;
    }

    public final void notifyCallbacks(AdItemSizeBase result) {
        // Iterates over a copy, so callbacks added during notification go into the cleared list
        // and wait for the next call.
        List<ResultCallback> notifyList = new ArrayList<>(callbacks);
        callbacks.clear();
        for (ResultCallback callback : notifyList) {
            callback.onResult(result);
        }
    }

    public boolean hasResult() {
        return result != null;
    }

    @Override
    public int compareTo(Object other) {
        // Orders by ascending priority; comparing with anything that is not a PendingResult throws
        // ClassCastException.
        return Integer.compare(priority, ((PendingResult) other).priority);
    }

    public interface ResultCallback {
        void onResult(AdItemSizeBase result);
    }
}
