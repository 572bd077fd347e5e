/*
 * Builds an ad session over a news feed view. createAdSession copies the view's current items into
 * a new list and pairs it with a fresh update bus, the placement and the premium flag. It passes
 * these, with the injected pool, stats and config and the given listener, to a FeedAdInserter, and
 * AdSession then joins that inserter to the view. The inserter gets two providers from the
 * Provider factory, one for the premium placement and one for the requested placement. It also
 * gets a handler on the main looper, so work it posts runs on the main thread. insert makes the
 * same call from a FeedItemList argument.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.opera.android.ads.config.AdConfigManager;

import java.util.ArrayList;
import java.util.List;

public class AdCreationFactory {

    /**
     * Called twice per session, once for PREMIUM and once for the target placement.
     */
    public final Provider providerFactory;

    public final AdPool adLoader;

    public final AdConfigManager adConfigManager;

    public final AdRequestStats eventTracker;

    public MonotonicClock clock;

    public AdCreationFactory(Provider providerFactory,
            AdPool adLoader, AdConfigManager adConfigManager,
            AdRequestStats eventTracker, MonotonicClock clock) {
        this.providerFactory = providerFactory;
        this.adLoader = adLoader;
        this.adConfigManager = adConfigManager;
        this.eventTracker = eventTracker;
        this.clock = clock;
    }

    public AdSession createAdSession(NewsFeedView view, AdPlacement targetSource,
            boolean enablePremiumBanner, Scheduler scheduler, AdListener listener) {

        ListUpdateBus observableItems = new ListUpdateBus();

        AdRequestFactory adBuilder = new AdRequestFactory.Empty();
        Handler handler = new Handler(Looper.getMainLooper());
        // A copy, so edits do not go to the view's own list object. This single list is shared by
        // Params and the inserter, so both see the same changes.
        List<ListItem> adapterItems = new ArrayList<>(view.getItems());
        Params params = new Params(adapterItems, observableItems, targetSource,
                enablePremiumBanner);
        ScrollSpeedGate.Factory configurator = new ScrollSpeedGate.Factory(
                TimeSource.system(), new MeterRegistry());
        FeedAdInserter controller = new FeedAdInserter(adapterItems, observableItems,
                providerFactory.createProvider(AdPlacement.PREMIUM),
                providerFactory.createProvider(targetSource),
                adBuilder, adLoader, eventTracker, adConfigManager,
                targetSource, enablePremiumBanner, handler, params, configurator, listener);

        return new AdSession(view, controller);
    }


    /**
     * The form FullAdsManager calls: the ad session over the feed's view for the placement, the
     * premium slot with an extra top position.
     */
    public FeedItemList insert(FeedItemList items, AdPlacement placement,
            boolean addExtraTopPosition, AdInsertionParams params, AdContext context) {
        // items must be a NewsFeedView, or the cast throws ClassCastException.
        return createAdSession((NewsFeedView) items, placement, addExtraTopPosition, null, null);
    }

    /**
     * Factory for creating feed provider instances.
     */
    public interface Provider {
        ActionEvent createProvider(AdPlacement source);
    }

    /** Utility class for passing multiple params around. */
    public static class Params {
        public final List<ListItem> items;
        public final ListUpdateBus updateBus;
        public final AdPlacement source;
        public final boolean premiumEnabled;

        public Params(List<ListItem> items, ListUpdateBus bus,
                AdPlacement source, boolean premiumEnabled) {
            this.items = items;
            updateBus = bus;
            this.source = source;
            this.premiumEnabled = premiumEnabled;
        }
    }
}
