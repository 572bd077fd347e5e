/*
 * Builds and wires the ad pipeline. createPreloadRequisitor makes the preload requisitor and
 * subscribes it to config changes. Its result is then passed into createAdModule. That method
 * builds the block helper, the order tracker and the bid opener. It then registers the finished
 * AdModule as a listener on the order tracker, config manager, preload requisitor, item tracker
 * and download prefs. The only bid provider set up is FACEBOOK, and it is gated on the
 * personalized-ads setting.
 */
package unnamed;

import android.content.Context;

import com.opera.android.ads.config.AdConfigManager;
import com.opera.android.ads.preloading.AdPreloadRequisitor;
import com.opera.android.settings.SettingsManager;

import java.util.EnumMap;
import java.util.Map;

public class AdModuleFactory {

    public AdPreloadRequisitor createPreloadRequisitor(AdConfigManager adConfigManager,
                                                       Credentials credentials, boolean shouldReportAdPrice, MusicPlaybackManager musicPlaybackManager) {
        AdPreloadRequisitor preloadRequisitor = new AdPreloadRequisitor(credentials, shouldReportAdPrice, musicPlaybackManager);
        // Registration happens here, so the returned requisitor is already subscribed to
        // adConfigManager when the caller gets it.
        adConfigManager.addListener(preloadRequisitor);
        return preloadRequisitor;
    }

    public AdModule createAdModule(Context context, Scheduler scheduler, MonotonicClock clock,
                                   BrowserActionHandler browserActionHandler,
                                   AdPreloadRequisitor preloadRequisitor, AdConfigManager adConfigManager,
                                   Credentials credentials, ItemTracker itemTracker, AdEventReporter eventReporter,
                                   AdRequestStats adRequestStats, SortKeys adSortKeys, DownloadPrefs downloadPrefs) {
        AdBlockHelper adBlockHelper = new AdBlockHelper(context, browserActionHandler);
        AdOrderTracker adOrderTracker = new AdOrderTracker(clock, credentials);

        ErrorLogger errorLogger = ResponseMappers.mapperFor(1);

        Map<AdProvider, AdBidOpener.BidConfig> providers = new EnumMap<>(AdProvider.class);

        // The gate reads the setting each time it is called, not once at build time, so a later
        // change to personalized ads affects later bids. Any value other than ENABLED keeps the
        // gate closed.
        BidGate bidGate = () -> {
            final SettingsManager.PersonalizedAds setting = LeanplumManager.getSettingsManager().getPersonalizedAds();
            return setting == SettingsManager.PersonalizedAds.ENABLED;
        };

        providers.put(AdProvider.FACEBOOK, new NativeBidProvider(bidGate));
        AdBidOpener adBidOpener =
                new AdBidOpener(context, scheduler, errorLogger, clock, adOrderTracker,
                        eventReporter, providers);
        adConfigManager.addListener(adOrderTracker);

        // Only the starting value is taken here; the module is added as a downloadPrefs listener
        // below.
        boolean initAdsEnabled = downloadPrefs.getCurrentState().isConnected();
        AdModule adModule = new AdModule(
                preloadRequisitor, adRequestStats, itemTracker, adBlockHelper,
                adBidOpener, adOrderTracker, credentials, eventReporter,
                scheduler, clock, adSortKeys, initAdsEnabled
        );
        adOrderTracker.listeners.add(adModule);
        adConfigManager.addListener(adModule);
        preloadRequisitor.addListener(adModule);
        itemTracker.addListener(adModule);
        downloadPrefs.addListener(adModule);

        return adModule;
    }
}
