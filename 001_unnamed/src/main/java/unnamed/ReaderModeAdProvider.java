/*
 * Loads one ad for a reader mode slot. loadAd checks that the current config lists this placement,
 * takes an ad from the pool for it, and builds a view controller when the ad can be viewed. The
 * callback then gets the controller or null. isEnabled and isSameAdSlot are answered by
 * NavigationUtils for this provider.
 */
package unnamed;

import com.opera.android.ads.config.AdConfigManager;

/**
 * Supplies an ad to show in Reader Mode.
 */

public class ReaderModeAdProvider implements FeedAdProvider {

    public final AdPool adSource;
    public final AdRequestFactory adRequestFactory;
    public final AdRequestTarget adParams;
    public final AdPlacement placement;
    public final AdOpportunityListener adConfigProvider;
    public final AdConfigManager adConfigManager;

    public AdContext adContext;


    public ReaderModeAdProvider(AdPool adSource, AdRequestFactory adRequestFactory, AdPlacement placement,
                                AdRequestTarget adParams, AdOpportunityListener adConfigProvider,
                                AdConfigManager adConfigManager, AdContext adContext) {
        this.adSource = adSource;
        this.adRequestFactory = adRequestFactory;
        this.placement = placement;
        this.adParams = adParams;
        this.adConfigProvider = adConfigProvider;
        this.adConfigManager = adConfigManager;
        this.adContext = adContext;
    }

    @Override
    public void loadAd(final FeedAdProvider.Callback loadingListener) {
        Credentials config = adConfigManager.getConfig();

        // With no config, or a config that does not list this placement, the callback gets null
        // and the pool is never touched.
        if (config == null
                || Credentials.find(config.placements, placement) == null) {
            loadingListener.onAdLoaded(null);
            return;
        }

        AdData ad = adSource.take(placement);

        // The ad taken from the pool ends up in one of two places: handed over as a view
        // controller, or destroyed here.
        if (ad instanceof ViewableAd) {
            ViewController viewController = ((ViewableAd) ad).createViewController(
                    adParams, adConfigProvider, adRequestFactory, adContext
            );

            // The ad is released when the callback does not take it
            if (!loadingListener.onAdLoaded(viewController)) {
                viewController.host.destroy();
            }
        } else {
            // An ad that cannot be shown in a view is destroyed, and the callback is told there is
            // no ad.
            if (ad != null) {
                ad.destroy();
            }
            loadingListener.onAdLoaded(null);
        }
    }

    @Override
    public boolean isEnabled() {
        return NavigationUtils.isSupported(this);
    }

    @Override
    public boolean isSameAdSlot(ViewController oldVc, ViewController newVc) {
        return NavigationUtils.canOpen(this, oldVc, newVc);
    }

    @Override
    public TrackableView createAdParams() {
        // Each call builds a new TrackableView from the same request target, listener and request
        // factory.
        return new TrackableView(adParams, adConfigProvider, adRequestFactory);
    }
}
