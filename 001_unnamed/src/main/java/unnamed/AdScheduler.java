package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the ad request queues when new ad positions come up: each change of a pulled feed runs the
 * callbacks while the scheduler is started.
 */
public class AdScheduler {
    public final List<Runnable> callbacks = new ArrayList<>();
    public boolean started;

    public final PlaceholderListManager.Callback pullListener = new PlaceholderListManager.Callback() {
        @Override
        public void onChanged() {
            notifyCallbacks();
        }

        @Override
        public void onRemoved(int count) {
        }
    };

    /**
     * True while requests are held: before start and after reset.
     */
    public boolean isEnabled() {
        return !started;
    }

    public void addCallback(Runnable callback) {
        callbacks.add(callback);
    }

    public void start() {
        started = true;
        notifyCallbacks();
    }

    /**
     * Stops the callbacks until the next start.
     */
    public void reset() {
        started = false;
    }

    public void notifyCallbacks() {
        if (!started) {
            return;
        }
        for (Runnable callback : new ArrayList<>(callbacks)) {
            callback.run();
        }
    }
}
