/*
 * Picks at most one registered Playable in a RecyclerView list as the current, activated item and
 * starts it playing after a short delay once conditions allow. Registering, unregistering,
 * scroll-idle events, enable/disable and connectivity changes from the storage monitor all lead
 * into updateCurrent, which re-picks the current item and schedules playRunnable. The monitor
 * listener is added with the first registration and removed when the last Playable is
 * unregistered. The scheduled play re-checks shouldAutoPlay when it runs, so a change in the
 * meantime stops it.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;

public class AutoPlayScrollListener extends RecyclerView.OnScrollListener implements AutoPlayController {
    /**
     * Set to 1 by the only constructor, which makes updateCurrent rank candidates by
     * getPrimaryMetric, lowest first.
     */
    public final int direction;

    public RecyclerView recyclerView;
    public boolean screenOn;
    public boolean registered;
    public boolean enabled;
    public Playable current;
    public int scrollState = 0;
    /**
     * A set, so registering the same Playable twice keeps a single entry.
     */
    public final HashSet<Playable> callbacks = new HashSet<>();

    public final DownloadPrefs.Listener settingsListener = new DownloadPrefs.Listener() {
        public void onNetworkChanged(DownloadPrefs.NetworkStateEvent stateEvent) {
            // Keeps the connected flag in step with the monitor and re-picks the current item,
            // which may schedule playback.
            AutoPlayScrollListener.this.screenOn = stateEvent.isConnected();
            AutoPlayScrollListener.this.updateCurrent();
        }
    };

    public final Runnable playRunnable = new Runnable() {
        public void run() {
            // Checked again here because enabled, connectivity, settings or scroll state may have
            // changed during the delay.
            if (AutoPlayScrollListener.this.shouldAutoPlay()) {
                AutoPlayScrollListener.this.current.play();
            }
        }
    };

    public AutoPlayScrollListener() {
        this.direction = 1;
    }

    public interface Playable extends LimitConfig {
        void activate();

        boolean isAvailable();

        void deactivate();

        long getPrimaryMetric();

        long getSecondaryMetric();

        void play();
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        this.scrollState = newState;
        // The choice is redone only once scrolling stops.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            updateCurrent();
        }
    }

    public void register(Playable callback) {
        if (!this.registered) {
            this.registered = true;
            // Seeds the flag from the monitor's present state rather than waiting for a change
            // event.
            this.screenOn = AppServices.getStorageMonitor().getState().isConnected();
            AppServices.getStorageMonitor().addListener(this.settingsListener);
        }
        this.callbacks.add(callback);
        updateCurrent();
    }

    public boolean isRegistered(Playable callback) {
        return this.callbacks.contains(callback);
    }

    public void unregister(Playable callback) {
        // Listeners are dropped only when this call actually removed the last Playable; removing
        // an unknown one changes nothing here.
        if (this.callbacks.remove(callback) && this.callbacks.isEmpty()) {
            unregisterListeners();
        }
        updateCurrent();
    }

    /**
     * True only when enabled and connected, with autoplay on and an unmetered network, current set
     * and the scroll state 0.
     */
    public final boolean shouldAutoPlay() {
        if (!this.enabled || !this.screenOn || !AutoPlaySettings.getInstance().isEnabled()
                || AppServices.getStorageMonitor().getState().isMetered()) {
            return false;
        }
        return this.current != null && this.scrollState == RecyclerView.SCROLL_STATE_IDLE;
    }

    public void updateCurrent() {
        long bestMetric = Long.MAX_VALUE;
        long candidateMetric;
        Playable best = null;

        if (this.enabled) {
            if (this.direction != 0 || this.callbacks.isEmpty() || this.recyclerView != null) {
                // Any Playable reporting isAvailable wins at once; otherwise the lowest metric is
                // kept. Example: none available and primary metrics 40, 10, 25 pick the one with
                // 10.
                for (Playable option : this.callbacks) {
                    if (!option.isAvailable()) {
                        candidateMetric = this.direction == 1 ? option.getPrimaryMetric() : option.getSecondaryMetric();
                        if ((this.direction != 0 || !DeviceUtils.isSingleColumn(this.recyclerView)) ? best == null || candidateMetric < bestMetric : best == null || candidateMetric > bestMetric) {
                            best = option;
                            bestMetric = candidateMetric;
                        }
                    } else {
                        best = option;
                        break;
                    }
                }

                // The old current is deactivated before the new one is activated; nothing happens
                // when the pick is unchanged, and a null pick leaves no current.
                if (this.current != best) {
                    if (this.current != null) {
                        this.current.deactivate();
                    }
                    this.current = best;
                    if (this.current != null) {
                        this.current.activate();
                    }
                }

                if (shouldAutoPlay()) {
                    Runnable runnable = this.playRunnable;
                    // Removing first keeps at most one pending play, so repeated updates restart
                    // the delay of 100 instead of stacking runs.
                    MainThreadUtils.mainHandler.removeCallbacks(runnable);
                    MainThreadUtils.postDelayed(this.playRunnable, 100);
                }
            }
        }
    }

    public void disable() {
        // While disabled, updateCurrent returns at once, so the current item stays as it is; a
        // pending play finds shouldAutoPlay false and does nothing.
        this.enabled = false;
        updateCurrent();
    }

    public void enable() {
        this.enabled = true;
        updateCurrent();
    }

    public final void unregisterListeners() {
        if (this.registered) {
            Runnable runnable = this.playRunnable;
            MainThreadUtils.mainHandler.removeCallbacks(runnable);
            AppServices.getStorageMonitor().removeListener(this.settingsListener);
            this.registered = false;
        }
    }
}
