package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad tasks of a compressed, labelled session: keeps the visited URLs for ad targeting and replays
 * the ad requests queued while the ad consent was being initialized.
 */
public class AdsTaskHandler {

    public enum ConsentState {
        PENDING,
        INITIALIZED,
        DISABLED,
        FAILED
    }

    public interface Callbacks {
        void complete(Throwable error);
    }

    public final Context context;
    public final MonotonicClock clock;
    public final String label;
    public final List<String> visitedUrls = new ArrayList<>();
    public final List<Object> pendingQueue = new ArrayList<>();
    public final List<Callbacks> waiters = new ArrayList<>();
    public ConsentState state = ConsentState.PENDING;
    public boolean enabled = true;

    public AdsTaskHandler(Context context, MonotonicClock clock, String label) {
        this.context = context;
        this.clock = clock;
        this.label = label;
    }

    public static boolean isEnabled(AdsTaskHandler handler) {
        return handler.enabled;
    }

    public static void setState(AdsTaskHandler handler, ConsentState state) {
        handler.state = state;
    }

    /**
     * The waiters are told once; those that come later see the state.
     */
    public static Callbacks getCallbacks(AdsTaskHandler handler) {
        return error -> {
            for (Callbacks waiter : handler.waiters) {
                waiter.complete(error);
            }
            handler.waiters.clear();
        };
    }

    public void handleUrl(String url) {
        visitedUrls.add(url);
    }

    public void handlePending(Object adType) {
        pendingQueue.remove(adType);
    }
}
