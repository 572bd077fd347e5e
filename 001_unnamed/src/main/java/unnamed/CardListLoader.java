/*
 * Turns the ad placement for this loader's feed mode into a PageState of ad items and sends it to
 * registered listeners. onConfigChanged stores the new RemoteAdConfig and gets a state through the
 * lazily computed SourceStateLoader. That loader's compute picks a PlacementConfig by the
 * AdFeedMode ordinal and passes it to buildState. buildState makes one AdItem per fixed and per
 * repeating slot through createItem, and starts a preload for the earliest item. Listeners hear
 * only about states that differ from lastState.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CardListLoader implements ConfigController.Listener {
    /**
     * Set of listeners, so adding the same listener twice has no effect and notification order is
     * unspecified.
     */
    public final Set<DataListener> listeners = new HashSet<>();
    public final AdsProvider dataSource;
    public RemoteAdConfig data;
    public final AdFeedMode loadType;
    public PageState<AdItem> lastState;
    /**
     * Lazily computes the state from the current data; onConfigChanged replaces it with a fresh
     * loader once it has computed.
     */
    public LazyTask<PageState<AdItem>> stateLoader = new SourceStateLoader();

    public CardListLoader(AdsProvider dataSource, AdFeedMode loadType, RemoteAdConfig data) {
        this.dataSource = dataSource;
        this.data = data;
        this.loadType = loadType;
    }

    /**
     * Asks the data source's provider factory for a slot provider bound to its environment; the
     * data source must be an AdsManager or the cast fails.
     */
    public final AdItem createItem(RemoteAdConfig.AdSlot adSlot) {
        SlotAdProvider msgOnWeb = ((AdsManager) dataSource).providerFactory.create(adSlot, ((AdsManager) dataSource).environment);
        return new AdItem(msgOnWeb, adSlot);
    }

    /**
     * Fixed entries keep their configured positions, and repeating entries are placed after the
     * last fixed position; the page-start and page-end flags are passed through unchanged.
     */
    public final PageState<AdItem> buildState(RemoteAdConfig.PlacementConfig placementConfig) {
        int n;
        RemoteAdConfig.IntervalConfig intervalConfig;
        // Stays 0 when there are no fixed ads, so repeating ads then start one step after position
        // 0.
        int maxFixedPosition = 0;
        List<PageState.FixedEntry<AdItem>> fixedItems = new ArrayList<>();
        List<RemoteAdConfig.FixedPositionAd> fixedAds = placementConfig.fixedAds;
        if (fixedAds != null) {
            for (RemoteAdConfig.FixedPositionAd fixedAd : fixedAds) {
                AdItem item = createItem(fixedAd);
                maxFixedPosition = Math.max(maxFixedPosition, fixedAd.position);
                fixedItems.add(PageState.fixed(fixedAd.position, item));
            }
        }

        List<PageState.IntervalEntry<AdItem>> intervalItems = new ArrayList<>();
        RemoteAdConfig.IntervalConfig configuredInterval = placementConfig.intervalConfig;
        // A repeat config with an empty ad list adds no interval entries.
        if (configuredInterval != null && !configuredInterval.repeatAds.isEmpty()) {
            intervalConfig = configuredInterval;
            // Step between repeating ads. With intervalMinutes 3, n is 4; with the furthest fixed
            // ad at 5, three repeat ads land at 9, 13 and 17, each carrying step 4.
            n = intervalConfig.intervalMinutes + 1;
            List<RemoteAdConfig.AdSlot> repeatAds = intervalConfig.repeatAds;

            for (int i = 0; i < repeatAds.size(); i++) {
                AdItem item = createItem(repeatAds.get(i));
                intervalItems.add(PageState.interval(maxFixedPosition + n * (i + 1), n, item));
            }
        }

        AdItem firstItem = null;

        // The item to preload is the fixed ad with the smallest position; repeating ads are
        // considered only when there are no fixed ads.
        if (!fixedItems.isEmpty()) {
            firstItem = Collections.min(fixedItems, (o1, o2) -> Integer.compare(o1.position, o2.position)).item;
        } else if (!intervalItems.isEmpty()) {
            // The sort reorders intervalItems itself, so the state receives them in ascending
            // position.
            Collections.sort(intervalItems, (o1, o2) -> Integer.compare(o1.position, o2.position));
            firstItem = intervalItems.get(0).item;
        }

        if (firstItem != null) {
            SlotAdProvider msgWeb = firstItem.provider;
            RemoteAdConfig.AdSlot slot = firstItem.slot;
            // Only a provider that reports preload support is cast and asked to preload, using the
            // slot's pid and style.
            if (msgWeb.supportsPreload()) {
                PreloadRequest info = new PreloadRequest(slot.pid, slot.style);
                PreloadableAdProvider webImpl = (PreloadableAdProvider) msgWeb;
                webImpl.preload(info);
            }
        }

        return new PageState<>(fixedItems, intervalItems, placementConfig.allowAtStart, placementConfig.allowAtEnd);
    }

    public void clearListeners() {
        if (!listeners.isEmpty()) {
            listeners.clear();
        }
    }

    public void removeListener(DataListener dataListener) {
        listeners.remove(dataListener);
    }

    /**
     * Stores the new config, recomputes the state and notifies listeners only when the state
     * changed.
     */
    @Override
    public void onConfigChanged(RemoteAdConfig adsConfig) {
        data = adsConfig;
        // A loader that has not computed yet will read the new data when get runs, so it needs
        // replacing only after it has computed.
        if (stateLoader.isComputed()) {
            stateLoader = new SourceStateLoader();
        }
        PageState<AdItem> state = stateLoader.get();
        // lastState starts null, so the first state is compared against null and delivered.
        if (!state.equals(lastState)) {
            lastState = state;
            // Listeners are called on a copy, so a listener may remove itself or others during
            // onDataLoaded without breaking the iteration.
            Set<DataListener> listeners = new HashSet<>(this.listeners);
            for (DataListener dataListener : listeners) {
                dataListener.onDataLoaded(state);
            }
        }
    }

    public interface DataListener {
        void onDataLoaded(PageState<AdItem> state);
    }

    public class SourceStateLoader extends LazyTask<PageState<AdItem>> {
        public SourceStateLoader() {
        }

        /**
         * Reads data when compute runs rather than at construction, so it sees the config stored
         * just before get.
         */
        @Override
        public PageState<AdItem> compute() {
            CardListLoader loader = CardListLoader.this;
            RemoteAdConfig config = loader.data;
            int loadTypeOrdinal = loader.loadType.ordinal();
            RemoteAdConfig.PlacementConfig placementConfig = null;
            // The mapping follows AdFeedMode ordinals 0–4; any other ordinal yields an empty
            // placement.
            if (loadTypeOrdinal != 0) {
                if (loadTypeOrdinal != 1) {
                    if (loadTypeOrdinal != 2) {
                        if (loadTypeOrdinal != 3) {
                            if (loadTypeOrdinal == 4) {
                                placementConfig = config.videoDetail;
                            }
                        } else {
                            placementConfig = config.getArticleRelated();
                        }
                    } else {
                        placementConfig = config.instaClip;
                    }
                } else {
                    placementConfig = config.feedOthers;
                }
            } else {
                placementConfig = config.feedFrn;
            }

            // A mode without a configured placement yields PageState.empty() rather than null.
            return placementConfig == null ? PageState.empty() : CardListLoader.this.buildState(placementConfig);
        }
    }
}
