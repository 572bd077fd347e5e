/*
 * Schedules retries of a load on the main thread while resumed, with the tracker visible and the
 * network enabled: the first retry comes after 10 seconds and each later one triples the delay, up
 * to 10 minutes. It shares one NetworkStateTracker with other refreshers: a resumed refresher
 * joins its items set and, while visible, its listeners set. The tracker starts observing its
 * state service when a refresher registers while it is not observing, and stops once the last
 * listener leaves. markEmpty and markLoaded start and stop this cycle through onResume and
 * onPause.
 */
package unnamed;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

public class Refresher implements NetworkAwareItem, NetworkStateTracker.StateListener {
    public static final long MAX_DELAY = TimeUnit.MINUTES.toMillis(10L);
    public static final long POLL_DELAY = TimeUnit.SECONDS.toMillis(10L);

    public final NetworkStateTracker monitor;
    public final Callback callback;

    /**
     * Uptime in milliseconds when the queued retry is due; setActive uses it to resume the
     * remaining wait.
     */
    public long nextRunTime;
    /**
     * Current retry delay in milliseconds, set to -1 when polling stops.
     */
    public long currentDelay = -1;
    /**
     * Whether this refresher is in the tracker's listener set and must be removed by unregister.
     */
    public boolean scheduled;

    public boolean resumed;
    /**
     * Whether retryTask is queued on the main handler, so it is removed only when actually posted.
     */
    public boolean callbackPosted;

    public final Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            runRetry(Refresher.this);
        }
    };

    /**
     * Each retry first queues the next, longer one and then calls back if ready, so retries go on
     * until updateState stops them; the delays run 10 s, 30 s, 90 s, 270 s, then 600 s each time.
     */
    public static void runRetry(Refresher refresher) {
        refresher.increaseBackoff();
        refresher.notifyIfReady();
    }

    public Refresher(NetworkStateTracker monitor, Callback callback) {
        this.monitor = monitor;
        this.callback = callback;
    }

    public final void increaseBackoff() {
        // Triples the delay with a cap: 270 s becomes 600 s rather than 810 s.
        currentDelay = Math.min(currentDelay * 3, MAX_DELAY);
        postDelayed(currentDelay);
    }

    public final void postDelayed(long delay) {
        callbackPosted = true;
        // The due time is taken on the uptime clock, the same one the main handler's delays use,
        // so setActive can work out how much wait is left.
        nextRunTime = SystemClock.uptimeMillis() + delay;
        MainThreadUtils.postDelayed(retryTask, delay);
    }

    public void setActive(boolean active) {
        // On activation an overdue run is replaced by a backed-off one, while a pending run keeps
        // its remaining wait, e.g. 4 s left reposts with 4 s; deactivation leaves the tracker and
        // drops the queued retry but keeps nextRunTime and currentDelay.
        if (active) {
            long now = SystemClock.uptimeMillis();
            if (nextRunTime - now <= 0) {
                currentDelay = Math.min(currentDelay * 3, MAX_DELAY);
                postDelayed(currentDelay);
            } else {
                postDelayed(nextRunTime - now);
            }
            updateState();
            notifyIfReady();
        } else {
            unregister();
            if (callbackPosted) {
                callbackPosted = false;
                MainThreadUtils.mainHandler.removeCallbacks(retryTask);
            }
        }
    }

    public final void unregister() {
        if (!scheduled) {
            return;
        }

        scheduled = false;
        NetworkStateTracker monitor = this.monitor;
        monitor.listeners.remove(this);
        if (monitor.listeners.isEmpty() && monitor.dirty) {
            monitor.dirty = false;
            monitor.service.removeListener(monitor);
        }
    }

    /** The network state changed: polling follows it. */
    @Override
    public void refresh() {
        updateState();
    }

    /** The network came back: a pending retry runs now. */
    @Override
    public void onEnabled() {
        notifyIfReady();
    }

    public void onResume() {
        if (!resumed) {
            resumed = true;
        }
        updateState();
    }

    public void onPause() {
        resumed = false;
        updateState();
    }

    /** A load gave no value: retries run, with growing delays, until one does. */
    public void markEmpty() {
        onResume();
    }

    /** A load gave a value: no more retries. */
    public void markLoaded() {
        onPause();
    }

    /**
     * Calls back only while resumed and while the tracker reports enabled and visible, first
     * reading the service state directly when the tracker is not observing it.
     */
    public final void notifyIfReady() {
        if (!resumed) {
            return;
        }

        NetworkStateTracker monitor = this.monitor;
        if (!monitor.dirty) {
            monitor.updateState(monitor.service.getState());
        }

        if (monitor.enabled && this.monitor.visible) {
            this.callback.onRetry();
        }
    }

    /**
     * Works in order: join or leave the tracker's items, register as a listener only when resumed
     * and the tracker is visible, refresh the state, then poll or stop. Polling starts with
     * POLL_DELAY only when no retry is queued, so a running backoff is kept; when paused or
     * disabled the queued retry is removed and the delay resets to -1.
     */
    public final void updateState() {
        // Add/remove this refresher as a pending item.
        if (resumed) {
            monitor.items.add(this);
        } else {
            monitor.items.remove(this);
        }

        if (resumed) {
            NetworkStateTracker networkStateTracker = this.monitor;
            if (networkStateTracker.visible) {
                if (!this.scheduled) {
                    this.scheduled = true;

                    // Add listener and start observing the state source if needed.
                    networkStateTracker.listeners.add(this);
                    if (!networkStateTracker.dirty) {
                        networkStateTracker.dirty = true;
                        networkStateTracker.service.addListener(networkStateTracker);
                        networkStateTracker.updateState(networkStateTracker.service.getState());
                    }
                }
            } else {
                unregister();
            }
        } else {
            unregister();
        }

        NetworkStateTracker tracker = this.monitor;
        // When the tracker is not observing its service, the state is read directly so enabled is
        // current.
        if (!tracker.dirty) {
            tracker.updateState(tracker.service.getState());
        }

        boolean enabled = tracker.enabled;
        if (resumed && enabled) {
            if (monitor.visible && !callbackPosted) {
                currentDelay = POLL_DELAY;
                postDelayed(currentDelay);
            }
            return;
        }

        if (callbackPosted) {
            callbackPosted = false;
            MainThreadUtils.mainHandler.removeCallbacks(retryTask);
        }
        currentDelay = -1;
    }

    public interface Callback {
        void onRetry();
    }

}
