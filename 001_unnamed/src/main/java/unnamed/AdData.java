package unnamed;

import android.app.Activity;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

/**
 * One loaded ad: the provider config it was loaded for, the bid it carries and its life from
 * loaded through shown to destroyed. The SDK callbacks reach it through its ActionListener.
 */
public abstract class AdData {
    public final ActionListener listener;
    public final OrderedItem policy;
    public final int viewType;
    public final CachedRequest request;
    public final long loadedAt = SystemClock.elapsedRealtime();
    public int attachCount;
    public boolean dismissed;
    public boolean destroyed;
    /** The ad's id as the provider gave it; events about the ad are reported under it. */
    public String adId;
    /** What the ad earns, as revenue reports send it: its placement's average eCPM and modifier. */
    public Object revenue;
    public final Settings settings = new Settings();

    public AdData(ActionListener listener, OrderedItem policy, int viewType, CachedRequest request) {
        this.listener = listener;
        this.policy = policy;
        this.viewType = viewType;
        this.request = request;
        this.revenue = request != null ? new RevenueInfo(request.averageEcpmInUsd, request.ecpmModifierInUsd) : null;
        if (listener != null) {
            listener.ad = this;
        }
    }

    /** What the ad is worth: the price of the placement it was loaded for. */
    public Object getBid() {
        return request.bidConfig;
    }

    public void attach() {
        attachCount++;
    }

    public void detach() {
        if (attachCount > 0) {
            attachCount--;
        }
    }

    public boolean isAttached() {
        return attachCount > 0;
    }

    public boolean isLoaded() {
        return !destroyed;
    }

    /**
     * Floating ads are shown over the page and leave when dismissed rather than when scrolled away.
     */
    public boolean isFloating() {
        return false;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    /**
     * Expired once the provider's validity (in minutes) has passed since loading; a validity of 0
     * or less never expires.
     */
    public boolean isExpired() {
        return SystemClock.elapsedRealtime() >= getExpirationTime();
    }

    /**
     * The elapsed-realtime moment the ad expires, or Long.MAX_VALUE when it never does.
     */
    public long getExpirationTime() {
        int validity = request != null ? request.validity : 0;
        return validity > 0 ? loadedAt + TimeUnit.MINUTES.toMillis(validity) : Long.MAX_VALUE;
    }

    public boolean isCompleted() {
        return destroyed || isExpired();
    }

    /**
     * Ads whose SDK keeps a reference to an activity must go when that activity goes.
     */
    public boolean isActivityBound() {
        return false;
    }

    public Activity getActivity() {
        return null;
    }

    /**
     * Drops an ad that was loaded but is not going to be shown.
     */
    public void discard() {
        destroy();
    }

    public void destroy() {
        destroyed = true;
    }

    /**
     * Relays an SDK's impression and click callbacks to whoever listens to the ad. The flags say
     * which of the two this SDK reports itself; an impression is passed on once.
     */
    public static class Settings {
        /** Whether the ad may go back to the pool once shown; a default nothing sets yet. */
        public boolean reusable;
    }

    public static class ActionListener {
        public final boolean reportsImpressions;
        public final boolean reportsClicks;
        public AdData ad;
        public AdOpportunityListener eventListener;
        public boolean impressed;

        public ActionListener(boolean reportsImpressions, boolean reportsClicks) {
            this.reportsImpressions = reportsImpressions;
            this.reportsClicks = reportsClicks;
        }

        public void onImpression() {
            if (!reportsImpressions || impressed) {
                return;
            }
            impressed = true;
            if (eventListener != null && ad != null) {
                eventListener.onImpression(ad);
            }
        }

        public void onClicked() {
            if (reportsClicks && eventListener != null && ad != null) {
                eventListener.onClicked(ad);
            }
        }

        /**
         * The ad was closed: a full-screen ad is not shown again.
         */
        public void onDone() {
            if (ad != null) {
                ad.dismissed = true;
            }
        }
    }
}
