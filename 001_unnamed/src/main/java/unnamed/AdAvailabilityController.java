/*
 * Decides whether an interstitial may be shown and runs one show attempt. getAvailability reads
 * the shared InterstitialGate's flags. requestAd applies the same-domain rule and URL filters,
 * marks the gate pending, takes one ad from the AdSource and shows it directly or through the
 * presenter, then ends the request with finishRequest. When the ad reports it loaded,
 * AdLoadTimestampCallback records the show, stores the count, time and stamp, and clears the
 * pending flag so the gate can recompute its limits.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.net.URL;

public class AdAvailabilityController implements InterstitialController {

    public final InterstitialGate state;
    public final Context context;

    public AdAvailabilityController(Context context, InterstitialGate state) {
        this.context = context;
        this.state = state;
    }

    @Override
    public AdAvailability getAvailability() {
        // available is checked first, so a gate that is both available and temporarily blocked
        // reports AVAILABLE.
        if (state.available) {
            return AdAvailability.AVAILABLE;
        } else if (state.temporarilyBlocked) {
            return AdAvailability.TEMPORARY_BLOCKED;
        }
        return AdAvailability.UNAVAILABLE;
    }

    public interface AdSource {
        AdData createAd();

        void release();
    }

    public void requestAd(AdSource source, ArticleSpaceRequest interstitial, AdOpportunityListener listener,
        ThemeChangeNotifier presenter, String pageLink, String interstitialLink) {
        // Anything other than AVAILABLE, TEMPORARY_BLOCKED included, ends the request with no
        // listener call.
        if (getAvailability() != AdAvailability.AVAILABLE) {
            return;
        }

        // When the space forbids same-domain interstitials and both links are known, the request
        // is dropped if the two links parse to the same domain; a null link skips this check.
        if (!interstitial.allowedForSameDomain && pageLink != null &&
            interstitialLink != null) {
            final DomainParts pageBase =
                DomainParts.parse(context,
                    interstitialLink);
            final DomainParts base = DomainParts.parse(context, pageLink);
            if (pageBase.domain.equals(base.domain)) {
                return;
            }
        }

        final AdLoadTimestampCallback callback =
            new AdLoadTimestampCallback(listener);

        // The page link must pass every filter: setStatus true adds the partner blacklist, and
        // postInflate false adds the session flag 32768 and favorite checks. The interstitial link
        // is only tested against the keyword blacklist. If either fails, the request is dropped
        // before the gate is touched.
        if (!isUrlAllowed(interstitial, pageLink, false, true)
            || !isUrlAllowed(interstitial, interstitialLink, true, false)) {
            return;
        }

        boolean adInflated = false;
        // Pending is set and published before createAd, and finishRequest in the finally block
        // runs even if createAd or show throws.
        state.requestPending = true;
        state.update();
        try {
            final AdData ad = source.createAd();
            // FullscreenAd ads show themselves and the source is released at once. Other ads go to
            // presenter, whose result sets adInflated.
            if (ad instanceof FullscreenAd) {
                final FullscreenAd admobAd = (FullscreenAd) ad;
                if (admobAd.isReady()) {
                    adInflated = true;
                    callback.listener.onFilled(ad);
                    admobAd.show(callback);
                } else {
                    ad.destroy();
                    callback.listener.onOpportunityMissed();
                }
                source.release();
            } else if (ad != null) {
                adInflated = presenter.show(ad, callback);
            } else {
                callback.listener.onOpportunityMissed();
                source.release();
            }
        } finally {
            state.finishRequest();
        }

        // An inflated ad counts as an inflate event at once; the show event is recorded only
        // later, when the callback sees the ad load.
        if (adInflated) {
            state.inflateRecorder.record(InterstitialGate.INFLATE_EVENT);
            state.update();
        }
    }

    /**
     * Links that do not parse, are not http or https, or have no host give false; the remaining
     * checks use the host alone.
     */
    public final boolean isUrlAllowed(
        ArticleSpaceRequest interstitial, String targetLink,
        boolean postInflate, boolean setStatus) {
        final URL linkUrl = DeviceUtils.parseUrl(targetLink);
        if (linkUrl == null) {
            return false;
        }
        final String protocol = linkUrl.getProtocol();
        if (!"http".equals(protocol)
            && !"https".equals(protocol)) {
            return false;
        }

        final String host = linkUrl.getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        return !RemoteAdConfig.InterstitialConfig.matchesDomain(
            host, interstitial.domainKeywordBlacklist)
            && (!setStatus || !RemoteAdConfig.InterstitialConfig.matchesDomain(
            host, interstitial.partnerDomainKeywordBlacklist))
            && (postInflate
            || (SessionTracker.hasFlag(32768)
            && AppServices.getFavoriteManager().findByUrl(host) == null));
    }

    /**
     * Any ad was clicked: the interstitial gate looks at its limits again.
     */
    public void onAdClicked() {
        state.update();
    }

    public void updateAdState() {
        state.inflateRecorder.record(InterstitialGate.INFLATE_EVENT);
        state.update();
    }

    public class AdLoadTimestampCallback extends ForwardingAdListener {
        public AdLoadTimestampCallback(AdOpportunityListener successiveCallback) {
            super(successiveCallback);
        }

        @Override
        public void onAdLoaded(AdData ad) {
            super.onAdLoaded(ad);
            final InterstitialGate gate = state;
            gate.showRecorder.record(InterstitialGate.SHOW_EVENT);
            final ShowHistoryStore store = gate.store;
            store.getPreferences().edit()
                .putInt(store.countKey, store.getCount() + 1)
                .putLong(store.timeKey, System.currentTimeMillis())
                .putString(store.stampKey, ShowHistoryStore.currentStamp())
                .apply();
            gate.requestPending = false;
            gate.reschedule();
            gate.update();
        }
    }
}
