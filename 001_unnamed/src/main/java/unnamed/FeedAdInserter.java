/*
 * Keeps ad slots in a news-feed list and swaps them for real ads. A PlaceholderListManager lays
 * out TrackableView placeholders through createItem. When a slot's scroll state turns positive,
 * its ScrollListener asks the insertion gate and posts fillSlot, which takes an ad from the AdPool
 * and lets replaceWithAd put an ad item at the slot's index. The items list is shared with the
 * ListUpdateBus, so each structural change is followed by the matching dispatch for the same
 * position. Config changes rebuild the enabled spaces, the layout, the gate and the Listener, and
 * onDestroy undoes the registrations made here.
 */
package unnamed;

import android.os.Handler;

import com.opera.android.ads.config.AdConfigManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Handles ad insertion and removal on the news feed.
 */
public class FeedAdInserter
        implements PlaceholderListManager.ItemFactory<AdPlacement>, PlaceholderListManager.Callback,
        AdConfigManager.ConfigListener {

    /**
     * The inserter's own placement; enabled spaces, the slot layout after config changes and the
     * gate all derive from it, plus PREMIUM when premiumEnabled.
     */
    public final AdPlacement space;
    /**
     * Feed list shared with adapter; items are replaced or removed here and then followed by
     * dispatchChanged or dispatchRemoved at the same position.
     */
    public final List<ListItem> items;
    public final ListUpdateBus adapter;
    public final AdConfigManager configManager;
    public final ScrollSpeedGate.Factory adFactory;

    public final boolean premiumEnabled;
    /**
     * factoryFor hands premiumFactory to PREMIUM slots and standardFactory to every other space.
     */
    public final ActionEvent premiumFactory;
    public final ActionEvent standardFactory;
    /**
     * Fills and refreshes are posted here instead of running inside scroll or config callbacks.
     */
    public final Handler handler;

    public final AdRequestStats dispatcher;
    public final AdPool cacheProvider;
    /**
     * Passed to every slot and ad item created here; its hasAdsVisible flag follows
     * insertInAdvance of the inserter's space.
     */
    public final CacheSource cacheListener;
    public final PlaceholderListManager<AdPlacement> loadManager;

    /**
     * replaceWithAd hands every ad back while this is false, and onConfigChanged re-registers the
     * Listener only when it is true.
     */
    public boolean adsActive = false;
    /**
     * Empty until a config is seen; refreshVisibleAds searches only these spaces.
     */
    public Set<AdPlacement> enabledSpaces = EnumSet.noneOf(AdPlacement.class);
    /**
     * Stays the default gate until a config gives the inserter's space a scroll limit.
     */
    public InsertionGate loader = InsertionGates.defaultGate();
    /**
     * Null when the config enables none of the searched spaces and sets no insertInAdvance;
     * registerCache and unregisterCache then do nothing.
     */
    public Listener listener;

    public AdListener resolver;

    /**
     * Meter currently in adFactory's registry; releasing it before each rebuild keeps at most one
     * registered per inserter.
     */
    private ScrollSpeedMeter scrollMeter;

    public FeedAdInserter(List<ListItem> items, ListUpdateBus adapter,
                          ActionEvent premiumFactory, ActionEvent standardFactory, AdRequestFactory request,
                          AdPool cacheProvider, AdRequestStats dispatcher,
                          AdConfigManager configupdater, AdPlacement space,
                          boolean premiumEnabled, Handler handler,
                          AdCreationFactory.Params params, ScrollSpeedGate.Factory adFactory, AdListener viewResolver) {

        this.items = items;
        this.adapter = adapter;

        this.premiumFactory = premiumFactory;
        this.standardFactory = standardFactory;
        this.cacheProvider = cacheProvider;
        this.dispatcher = dispatcher;
        this.space = space;
        this.premiumEnabled = premiumEnabled;
        this.handler = handler;
        this.configManager = configupdater;
        this.adFactory = adFactory;

        // Registers for config changes first; with no config yet, enabled spaces stay empty, the
        // gate stays default, the listener stays null and the placeholder layout is empty.
        this.configManager.addListener(this);

        Credentials config = configManager.getConfig();

        boolean adAvailable = false;
        if (config != null) {
            enabledSpaces = getEnabledSpaces(config);
            loader = createAdScheduler(config);
            adAvailable = hasAdForSpace(config, space);
            listener = createListener(config);
        }

        cacheListener = new CacheSource(request, adAvailable);

        // The first layout uses the source and premium flag from params, whereas onConfigChanged
        // recomputes it from this inserter's space and premiumEnabled.
        AdPlacement defaultSpace = params.source;
        boolean premium = params.premiumEnabled;
        ItemSet<AdPlacement> usedSpaces = config != null
                ? usedSpaces(config.spaces, defaultSpace,
                                    premium)
                : ItemSet.empty();
        // The inserter serves as the manager's item factory and callback, with usedSpaces as the
        // initial layout.
        loadManager = new PlaceholderListManager<>(
                items, adapter, this, this, usedSpaces);

        resolver = viewResolver;
    }

    /**
     * Attaches the list manager to the feed view.
     */
    public void bindListener(ItemListSource view) {
        view.addListener(loadManager);
    }

    public void onDestroy() {
        // Undoes the constructor's config registration, detaches the Listener from dispatcher and
        // gate, and unregisters any scroll meter.
        configManager.removeListener(this);
        unregisterCache();
        releaseScrollMeter();
    }

    private void releaseScrollMeter() {
        // A second call finds the field null and does nothing.
        if (scrollMeter != null) {
            adFactory.meterRegistry.meters.remove(scrollMeter);
            scrollMeter = null;
        }
    }

    /**
     * Releases the given ads.
     */
    @Override
    public void releaseItems(List<ViewController> ads) {
        for (ViewController ad : ads) {
            releaseItem(ad);
        }
    }

    /**
     * Registers the listener with the dispatcher and the loader.
     */
    public final void registerCache() {
        // Reporting the gate's current state right away fills eligible slots without waiting for
        // the gate to change.
        if (listener != null) {
            dispatcher.observers.add(listener);
            loader.setListener(listener);
            listener.onResult(loader.isOpen());
        }
    }

    /**
     * Add an entry to the feed. Called by interface method {@link PlaceholderListManager.ItemFactory#createItem(List)}.
     */
    @Override
    public TrackableView createItem(List<AdPlacement> usedSpaces) {
        // No candidate spaces means no slot, and the manager gets null.
        if (usedSpaces.isEmpty()) {
            return null;
        }

        // Pick the first space in order.
        AdPlacement space = Collections.min(usedSpaces, AdPlacement.orderComparator());

        AdRequestTarget adSize = adSizeFor(space);
        TrackableView slot;

        // PREMIUM gets its own view class; every other space gets a plain TrackableView.
        if (AdPlacement.PREMIUM.equals(space)) {
            slot = new PremiumTrackableView(adSize, factoryFor(space), cacheListener);
        } else {
            slot = new TrackableView(adSize, factoryFor(space), cacheListener);
        }

        // findSlots, fillSlot and ad creation all read this space later.
        slot.space = space;

        ScrollTracker scrollTracker = slot.scrollTracker;
        ScrollListener listener = new ScrollListener(slot);
        // The ScrollListener is what later turns this slot's first positive scroll state into an
        // insertion attempt.
        scrollTracker.listeners.put(listener, scrollTracker.new ListenerEntry(listener));

        return slot;
    }

    public void requestMoreAds() {
        // Clears every placeholder and lays them out again from the top of the list.
        loadManager.removePlaceholdersFrom(0);
        loadManager.insertPlaceholders(0);
    }

    public void removeAds(List<DynamicAd> ads) {

        for (DynamicAd ad : ads) {
            // Looked up per ad because removing an earlier ad shifts later positions; each ad must
            // still be in items.
            int position = items.indexOf(ad);
            AdPlacement newPlacementSpace = ad.space;
            // An ad with a space becomes a fresh placeholder at the same index, keeping the list
            // size; one without a space is removed outright.
            if (newPlacementSpace != null) {
                TrackableView empty = createItem(Collections.singletonList(newPlacementSpace));
                items.set(position, empty);
                adapter.dispatchChanged(position, Collections.singletonList(empty));
            } else {
                items.remove(position);
                adapter.dispatchRemoved(position, 1);
            }
        }

        // Released only after the list no longer holds them.
        for (DynamicAd ad : ads) {
            releaseItem(ad);
        }
    }

    /**
     * Release the ad.
     */
    @Override
    public void releaseItem(ViewController ad) {

        AdData adView = ad.host;
        if (adView != null) {
            // A showing ad is passed to dispatcher.recycle; one not showing is destroyed, and an
            // item without a host needs nothing.
            if (ad.isShowing()) {
                dispatcher.recycle(adView, false);
            } else {
                adView.destroy();
            }
        }
    }

    public List<ViewController> getAdItems() {
        List<ListItem> items = this.items;
        List<ViewController> ads = new ArrayList<>(items.size());
        // Keeps list order and skips items that are not ViewControllers.
        for (ListItem listItem : items) {
            ViewController ad = toFeedAd(listItem);
            if (ad != null) {
                ads.add(ad);
            }
        }
        return ads;
    }

    @Override
    public void onConfigChanged(Credentials config) {
        // enabledSpaces is updated first because createListener below reads it.
        enabledSpaces = getEnabledSpaces(config);

        ItemSet<AdPlacement> usedSpaces =
                usedSpaces
                        (config.spaces, space, premiumEnabled);
        loadManager.setPageState(usedSpaces);

        boolean visibleAdsAreDirty = hasAdForSpace(config, space);
        // CacheSource refreshes on dynamic-ad insertion only while the space has insertInAdvance
        // set.
        cacheListener.hasAdsVisible = visibleAdsAreDirty;

        // The old Listener is detached from the old gate before both are replaced, and the new
        // pair is attached only if ads are active.
        if (adsActive) {
            unregisterCache();
        }
        loader = createAdScheduler(config);
        listener = createListener(config);
        if (adsActive) {
            registerCache();
        }
    }

    /**
     * Puts the ad into the first free slot of one of its spaces.
     *
     * @return the space of the slot used, or null if there was none
     */
    public final AdPlacement insertAd(AdData ad) {
        PlacementConfig placement = ad.request;
        // Searches the spaces listed in the ad's request; a slot in view wins over one that is
        // not.
        Slots slots = findSlots(items, placement.spaces);
        TrackableView slot = slots.preferred;
        if (slot == null) {
            slot = slots.fallback;
        }
        if (slot != null) {
            // requireVisible is false, so a fallback slot out of view can still be filled.
            replaceWithAd(slot, ad, false);
            return slot.space;
        }
        return null;
    }

    /**
     * Replace the slot with the ad if insertion is allowed, otherwise hand the ad back.
     *
     * @param requireVisible only replace if the slot is visible
     */
    public final void replaceWithAd(TrackableView slot, AdData newAd, boolean requireVisible) {

        // Negative when the slot has already left the list.
        int position = items.indexOf(slot);

        // Example: with ads active, the gate open and requireVisible true, a slot with scroll
        // state 0 gives false and the ad is handed back.
        boolean shouldForce = adsActive && loader.isOpen() &&
                (!requireVisible || isFilled(slot));
        if (position < 0 || !shouldForce || !(newAd instanceof AdListenerSet)) {
            // hand the unused ad back
            dispatcher.recycle(newAd);
            // Clearing dirty lets findSlots and Listener.isEligible pick this slot again later.
            slot.dirty = false;
            return;
        }

        AdPlacement slotSpace = slot.space;
        AdListenerSet data = (AdListenerSet) newAd;
        AdRequestTarget adSize = adSizeFor(slotSpace);
        ViewController newItem = data
                .createAdItem(adSize, factoryFor(slotSpace),
                        cacheListener, resolver);
        newItem.space = slotSpace;

        // The placeholder is detached before leaving the list, and the ad item then takes its
        // index, so the adapter sees a change rather than an insert.
        slot.detach();
        items.remove(position);
        items.add(position, newItem);
        adapter.dispatchChanged(position, Collections.singletonList(newItem));

        // Release dynamic ads that are out of view.
        List<ViewController> ads = getAdItems();
        List<DynamicAd> empties = new ArrayList<>
                (ads.size());
        // Collects dynamic ads with scroll state 0, other than the item just added.
        for (ViewController ad : ads) {
            if (ad instanceof DynamicAd) {
                DynamicAd dynamicAd = (DynamicAd) ad;
                if (dynamicAd != newItem && isEmptySlot(dynamicAd)) {
                    empties.add(dynamicAd);
                }
            }
        }
        // At most two are removed per insertion: with five such ads, only the first two in list
        // order go.
        removeAds(empties.size() > 2 ? empties.subList(0, 2) : empties);
        slot.dirty = false;
    }

    /**
     * Fill the slot with an ad from the cache, if there is one.
     *
     * @param requireVisible only replace if the slot is visible
     */
    public final void fillSlot(TrackableView feed, boolean requireVisible) {
        AdData newAd = cacheProvider.take(feed.space);

        if (newAd != null) {
            replaceWithAd(feed, newAd, requireVisible);
        } else {
            // Without an ad, the slot shows the reason and is freed for later attempts.
            feed.notifyChanged("No ad in cache for current space");
            feed.dirty = false;
        }
    }

    /**
     * Marks the slot as pending and queues filling it.
     */
    public final void postInsert(final TrackableView slot) {
        // Marked before posting so findSlots and isEligible skip the slot until the fill runs;
        // requireVisible true then skips a slot that scrolled out in the meantime.
        slot.dirty = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                fillSlot(slot, true);
            }
        });
    }

    /**
     * Creates the listener for the given config.
     *
     * @return the listener, or null if there is nothing to listen for
     */
    public final Listener createListener(Credentials config) {
        // Example: no enabled searched spaces but insertInAdvance set still yields a Listener that
        // only refreshes.
        boolean hasAdsForCurrentSpace = hasAdForSpace(config, space);
        if (enabledSpaces.isEmpty() && !hasAdsForCurrentSpace) {
            return null;
        } else {
            return new Listener(enabledSpaces, hasAdsForCurrentSpace);
        }
    }

    public final void unregisterCache() {
        // The listener is kept, so a later registerCache can attach it again.
        if (listener != null) {
            dispatcher.observers.remove(listener);
            loader.setListener(null);
        }
    }

    public static boolean isUnfilledSlot(DynamicAd ad) {
        return !isFilled(ad);
    }

    public static boolean isEmptySlot(DynamicAd rtbAd) {
        return !isFilled(rtbAd);
    }

    /**
     * A nonzero scroll-tracker state counts as filled; findSlots treats such slots as in view,
     * while isEligible requires a state above zero.
     */
    public static boolean isFilled(ViewController item) {
        return item.scrollTracker.getState() != 0;
    }

    public static boolean hasAdForSpace(Credentials config, AdPlacement space) {
        // The space config found must be a SlotSpaceRequest; if none is found the result is false.
        SlotSpaceRequest spaceConfig = (SlotSpaceRequest) Credentials.find(config.spaces, space);
        return spaceConfig != null && spaceConfig.insertInAdvance;
    }

    public final Set<AdPlacement> getEnabledSpaces(Credentials config) {
        // Example: with premium on and a config enabling only PREMIUM, the result is {PREMIUM};
        // with premium off and the same config, the set is empty.
        Set<AdPlacement> searchedSpaces = EnumSet.of(this.space);
        if (premiumEnabled) {
            searchedSpaces.add(AdPlacement.PREMIUM);
        }

        Set<AdPlacement> enabledSpaces = EnumSet.noneOf(AdPlacement.class);
        for (AdRequestBase spaceConfig : config.spaces) {
            if (spaceConfig.enabled) {
                enabledSpaces.add(spaceConfig.source);
            }
        }

        searchedSpaces.retainAll(enabledSpaces);
        return searchedSpaces;
    }

    public final ActionEvent factoryFor(AdPlacement space) {
        return space == AdPlacement.PREMIUM ? premiumFactory : standardFactory;
    }

    /**
     * Ad size configured for the space; unspecified or missing sizes fall back to BIG.
     */
    public final AdRequestTarget adSizeFor(AdPlacement space) {
        // Reads the live config on every call; with no config at all the size is BIG as well.
        Credentials config = configManager.getConfig();
        AdRequestTarget target;
        if (config != null) {
            AdRequestBase spaceConfig = Credentials.find(config.spaces, space);
            if (spaceConfig != null) {
                target = spaceConfig.destination;
            } else {
                target = AdRequestTarget.UNSPECIFIED;
            }
        } else {
            target = null;
        }
        return target == null || target == AdRequestTarget.UNSPECIFIED ? AdRequestTarget.BIG : target;
    }

    /**
     * Builds the gate that limits insertion by scroll speed, if the space configures one.
     */
    public final InsertionGate createAdScheduler(Credentials config) {
        // Drops the previous gate's meter so config changes do not leave old meters in the
        // registry.
        releaseScrollMeter();
        AdPlacement space = this.space;
        SlotSpaceRequest spaceConfig = (SlotSpaceRequest) Credentials.find(config.spaces, space);
        if (spaceConfig != null) {
            ScrollSpeedControl limit = spaceConfig.scrollLimit;
            if (limit != null) {
                ScrollSpeedGate.Factory factory = this.adFactory;
                int speedLimit = limit.dpPerSecondLimit;
                double alpha = limit.alpha;
                TimeSource clock = factory.clock;
                // The meter, built from the config's alpha and the factory clock, feeds a trigger
                // at dpPerSecondLimit.
                ScrollSpeedMeter meter = new ScrollSpeedMeter(alpha, clock);
                factory.meterRegistry.meters.add(meter);
                scrollMeter = meter;
                return new ScrollSpeedGate(meter, new ThresholdTrigger(meter, speedLimit), null);
            }
        }
        return InsertionGates.defaultGate();
    }

    @Override
    public void onChanged() {
    }

    @Override
    public void onRemoved(int count) {
    }

    /**
     * Where the slots of the inserter's space, and of PREMIUM when premium is on, go: the slot
     * spaces of the config, each from its first position on at its spacing. A space's enabled flag
     * (the config's fillInView) only says whether its slots in view are filled as ads arrive.
     */
    public static ItemSet<AdPlacement> usedSpaces(List<AdRequestBase> spaces, AdPlacement space,
                                                 boolean premium) {
        List<ItemSet.Entry<AdPlacement>> entries = new ArrayList<>();
        // Only SlotSpaceRequest configs take part, and entries keep the config's order.
        for (AdRequestBase spaceConfig : spaces) {
            if (!(spaceConfig instanceof SlotSpaceRequest)) {
                continue;
            }
            if (spaceConfig.source == space || (premium && spaceConfig.source == AdPlacement.PREMIUM)) {
                SlotSpaceRequest slotSpace = (SlotSpaceRequest) spaceConfig;
                entries.add(new ItemSet.Entry<>(slotSpace.source, slotSpace.firstItemAt, slotSpace.spacing));
            }
        }
        return new ItemSet<>(entries);
    }

    /**
     * The first empty, not pending slot of the given spaces that is in view (preferred), and the
     * first such slot that is not (fallback).
     */
    public static Slots findSlots(List<ListItem> items, Collection<AdPlacement> spaces) {
        Slots slots = new Slots();
        // One pass in list order; dirty slots and slots of other spaces are skipped, and only the
        // first slot of each kind is kept.
        for (ListItem item : items) {
            if (!(item instanceof TrackableView)) {
                continue;
            }
            TrackableView slot = (TrackableView) item;
            if (slot.dirty || !spaces.contains(slot.space)) {
                continue;
            }
            if (isFilled(slot)) {
                if (slots.preferred == null) {
                    slots.preferred = slot;
                }
            } else if (slots.fallback == null) {
                slots.fallback = slot;
            }
        }
        return slots;
    }

    /**
     * Either field stays null when no slot of that kind exists.
     */
    public static class Slots {
        public TrackableView preferred;
        public TrackableView fallback;
    }

    public static ViewController toFeedAd(ListItem item) {
        return item instanceof ViewController ? (ViewController) item : null;
    }

    public final void refreshVisibleAds() {
        // Fills at most two slots per call, the preferred one first, both without the visibility
        // check.
        Slots slots =
                findSlots(items, enabledSpaces);
        if (slots.preferred != null) {
            fillSlot(slots.preferred, false);
        }

        if (slots.fallback != null) {
            fillSlot(slots.fallback, false);
        }
    }

    /**
     * Records scroll events to prevent ads from rendering if user scrolls too fast.
     */
    public class ScrollListener implements ScrollTracker.Listener {

        /**
         * True while the last reported scroll state was above zero.
         */
        public final TrackableView slot;
        public boolean wasScrolling = false;

        public ScrollListener(TrackableView slot) {
            this.slot = slot;
        }

        @Override
        public void onScrollStateChanged(ListItem item, int scrollState) {
            boolean wasScrolling = this.wasScrolling;

            this.wasScrolling = scrollState > 0;

            // Acts only on a rise from zero or below to above zero: states 0, 1, 2, 0, 1 trigger
            // twice.
            if (!wasScrolling && this.wasScrolling) {
                // The gate's answer is stored on the slot as well as choosing the path below.
                slot.insertionAllowed = loader.isOpen();

                if (this.slot.insertionAllowed) {
                    postInsert(slot);
                } else {
                    slot.notifyChanged("Scroll too fast for ad insertion.");
                }
            }
        }
    }

    /**
     * Inserts ads into eligible slots once insertion becomes possible.
     */
    public class Listener implements AdRequestStats.Listener, InsertionGate.Listener {

        /**
         * Comes from insertInAdvance; asks for refreshVisibleAds after slots are posted.
         */
        public final boolean refreshOnAttach;
        public final Set<AdPlacement> spaces;

        public Listener(Set<AdPlacement> spaces, boolean refreshOnAttach) {
            this.spaces = spaces;
            this.refreshOnAttach = refreshOnAttach;
        }

        /**
         * Does nothing when insertion is unavailable; otherwise posts a fill for each eligible
         * slot, then optionally a refresh.
         */
        public void onResult(boolean available) {
            if (available) {
                if (!spaces.isEmpty()) {
                    final Set<AdPlacement> eligibleSpaces = spaces;
                    Iterable<TrackableView> slots = DeviceUtils.mapNonNull
                            (items, new Transformer<ListItem, TrackableView>() {
                        @Override
                        public TrackableView apply(ListItem item) {
                            return isEligible(item, eligibleSpaces)
                                    ? (TrackableView) item : null;
                        }
                    });
                    for (TrackableView slot : slots) {
                        postInsert(slot);
                    }

                }

                if (refreshOnAttach) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshVisibleAds();
                        }
                    });
                }
            }
        }

        /**
         * Eligible means a TrackableView with scroll state above zero, in one of the spaces, and
         * not already pending.
         */
        public final boolean isEligible(ListItem item, Set<AdPlacement> spaces) {
            return item instanceof TrackableView
                    && ((TrackableView) item).scrollTracker.getState() > 0
                    && spaces.contains(((TrackableView) item).space)
                    && !((TrackableView) item).dirty;
        }

        /**
         * Same check with the arguments swapped and a raw Set.
         */
        public boolean isEligibleFor(Set set, ListItem item) {
            return isEligible(item, set);
        }
    }

    /**
     * Refreshes visible ads when a dynamic ad is inserted.
     */
    public class CacheSource extends AdRequestFactory.Composite {
        /**
         * Updated by onConfigChanged from insertInAdvance of the inserter's space.
         */
        public boolean hasAdsVisible;

        public CacheSource(AdRequestFactory request, boolean hasAdsOnFeed) {
            super(Collections.singletonList(request));
            hasAdsVisible = hasAdsOnFeed;
        }

        @Override
        public void onAdInserted(final ViewController updatedAd) {
            // The refresh is posted so it runs after the current insertion returns; the parent is
            // notified in every case.
            if (hasAdsVisible && updatedAd instanceof DynamicAd) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshVisibleAds();
                    }
                });
            }
            super.onAdInserted(updatedAd);
        }
    }
}
