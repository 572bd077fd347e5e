package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Decides whether an interstitial may be shown: enabled by the config and the settings, no request
 * pending, fewer shows today than primaryLimit and at least secondaryLimit minutes since the last
 * show. Listeners hear when preloading becomes allowed or not.
 */
public class InterstitialGate {
    public static final String INFLATE_EVENT = "inflate";
    public static final String SHOW_EVENT = "show";

    /**
     * Whether the settings allow fullscreen ads.
     */
    public interface EnabledCheck {
        boolean isEnabled();
    }

    public interface Listener {
        void onInterstitialPreloadChanged(boolean interstitialAllowed);
    }

    /**
     * Records the last time of one event kind.
     */
    public static class Recorder {
        public long lastTime;
        public String lastEvent;

        public void record(String event) {
            lastEvent = event;
            lastTime = System.currentTimeMillis();
        }
    }

    public final ShowHistoryStore store;
    public final EnabledCheck enabledCheck;
    public final Scheduler scheduler;
    public final Runnable onUpdate;
    public final List<Listener> listeners = new ArrayList<>();
    public final Recorder inflateRecorder = new Recorder();
    public final Recorder showRecorder = new Recorder();
    public boolean enabled;
    public int primaryLimit;
    public int secondaryLimit;
    public boolean available;
    public boolean temporarilyBlocked;
    public boolean requestPending;
    public Disposable pendingUpdate;

    public InterstitialGate(ShowHistoryStore store, EnabledCheck enabledCheck, Scheduler scheduler,
                            Runnable onUpdate) {
        this.store = store;
        this.enabledCheck = enabledCheck;
        this.scheduler = scheduler;
        this.onUpdate = onUpdate;
    }

    public final long nextShowTime() {
        return store.getLastTime() + TimeUnit.MINUTES.toMillis(secondaryLimit);
    }

    /**
     * Runs update again once the minimum interval since the last show has passed.
     */
    public void reschedule() {
        if (pendingUpdate != null) {
            pendingUpdate.dispose();
            pendingUpdate = null;
        }
        final long delay = nextShowTime() - System.currentTimeMillis();
        if (enabled && delay > 0) {
            pendingUpdate = scheduler.scheduleDelayed(this::update, delay, TimeUnit.MILLISECONDS);
        }
    }

    public void update() {
        final boolean wasAllowed = available;
        final boolean open = enabled && enabledCheck.isEnabled();
        final boolean withinLimits = store.getCount() < primaryLimit
            && System.currentTimeMillis() >= nextShowTime();
        available = open && !requestPending && withinLimits;
        temporarilyBlocked = open && !available;
        if (wasAllowed != available) {
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onInterstitialPreloadChanged(available);
            }
        }
        if (onUpdate != null) {
            onUpdate.run();
        }
    }

    public void finishRequest() {
        requestPending = false;
        update();
    }
}
