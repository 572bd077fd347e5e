package com.opera.android.analytics;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import com.opera.android.OperaMainActivity;
import com.opera.android.bar.badge.OmniBadgeButton;
import com.opera.android.browser.Browser;
import com.opera.android.browser.TabActivatedEvent;
import com.opera.android.browser.TabBrowserViewInstanceChangedEvent;
import com.opera.android.browser.TabNavigatedEvent;
import com.opera.android.browser.webview.WebviewBrowserView;
import com.opera.android.favorites.FavoriteManager;
import com.opera.android.search.SearchEngineManager;
import com.opera.android.settings.SettingsManager;
import com.opera.android.turbo.TurboProxy;
import com.opera.android.update.InAppUpdateDialogEvent;
import com.opera.android.update.UpdateRequestedEvent;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import unnamed.AccountListener;
import unnamed.AnalyticsComponentFactory;
import unnamed.AppServices;
import unnamed.BadgeEventType;
import unnamed.BookmarkChangeListener;
import unnamed.BookmarkEntry;
import unnamed.BrowserTab;
import unnamed.BufferedCallback;
import unnamed.CategorySelection;
import unnamed.ClickStats;
import unnamed.ClientConfig;
import unnamed.Counter;
import unnamed.DefaultClientConfig;
import unnamed.DiskBackedStore;
import unnamed.EventBus;
import com.opera.android.analytics.EventReporter;
import unnamed.EventRouter;
import unnamed.ExpandableNode;
import unnamed.ExtendedErrorCode;
import unnamed.FavoriteItem;
import unnamed.FieldReader;
import unnamed.FieldSetB;
import unnamed.FlagSet;
import unnamed.ItemRecord;
import unnamed.LazyTask;
import unnamed.LeanplumManager;
import unnamed.ModeStore;
import unnamed.Placement;
import unnamed.Presence;
import unnamed.SavedPageItem;
import unnamed.SearchReferrerParser;
import unnamed.SlotValue;
import unnamed.StatsCallbacks;
import unnamed.StatsFileStore;
import unnamed.StatsHandlerBase;
import unnamed.StatsProvider;
import unnamed.StatsState;
import unnamed.TabHost;
import unnamed.TabInfo;
import unnamed.TabState;
import unnamed.TaggedMessage;
import unnamed.Timed;

public class BinaryOSPTracking extends StatsHandlerBase implements StatsCallbacks.Listener {

    public static final long DEFAULT_DELAY_MS = TimeUnit.SECONDS.toMillis(5L);
    public static final LazyTask<String> httpScheme;

    public final DefaultStatsFactory statsFactory;
    public final EventReporter sender;
    public final FieldReader serializer;

    public DiskBackedStore prefs;
    public Set<Integer> activeIds;
    public Set<Integer> ids;
    public int pendingCount;
    public final StatsFileStore collector;
    public final Counter<Integer> counters;
    public AggroForeground foreground;
    public final StatsListener statsListener;

    public class StatsEventHandler extends EventRouter {
        public TabState cache;
        public FavoritesListener favoriteListener;
        public boolean consumed;
        public final HashSet<String> seenKeys = new HashSet<>();
        public ExtendedErrorCode activeSpan;
        public boolean active;
        public final StatsProvider statsRoot;
        public final StatsState bus;

        /**
         * Known intent actions win over the start-page flags: downloads and UI actions map to
         * "other ui", and both article actions map to "article". An unknown or missing action
         * falls through to the forced-start-page check, then start-page, then "web page".
         */
        public String describeResume(OperaMainActivity.ApplicationResumedEvent event) {
            int type = -1;
            Intent intent = event.intent;
            String action = intent == null ? null : intent.getAction();
            if (action != null) {
                switch (action) {
                    case "com.opera.android.action.SHOW_DOWNLOADS":
                        type = 0;
                        break;
                    case "com.opera.android.action.SHOW_UI":
                        type = 1;
                        break;
                    case "com.opera.android.action.SHOW_NEWSFEED_ARTICLE":
                        type = 2;
                        break;
                    case "com.opera.android.action.SHOW_NEWS_ARTICLE":
                        type = 3;
                        break;
                }
                if (type == 0 || type == 1) return "other ui";
                if (type == 2 || type == 3) return "article";
            }
            if (event.forcedStartPage) return "start page (forced)";
            if (event.startPage) return "start page";
            return "web page";
        }

        public final void recordSpeedDialMode() {
            ClientConfig config = statsRoot.getClientConfig();
            FieldSetB placementStats = statsRoot.getPlacementStats();
            SettingsManager settings = LeanplumManager.getSettingsManager();
            // Speed-dial-only start pages always report "None" without loading the push tracker's
            // mode.
            if (settings.getStartPageTabs() == SettingsManager.StartPageTabs.SPEED_DIAL_ONLY) {
                config.setStringField(14, "None");
                placementStats.setPlacement(Placement.NONE);
                return;
            }
            ModeStore modeStore = LeanplumManager.getPushTracker();
            modeStore.load();
            // The mode is matched by ordinal, so reordering that enum changes the reported value.
            // An ordinal outside 0 to 2 leaves field 14 and the placement untouched.
            switch (modeStore.mode.ordinal()) {
                case 0:
                    config.setStringField(14, "None");
                    placementStats.setPlacement(Placement.NONE);
                    break;
                case 1:
                    config.setStringField(14, "Discover");
                    placementStats.setPlacement(Placement.DISCOVER);
                    break;
                case 2:
                    config.setStringField(14, "Newsfeed");
                    placementStats.setPlacement(Placement.NEWSFEED);
                    break;
            }
        }

        public final void addToCounter(FieldSetB record, int fieldId, long delta) {
            // A zero delta writes nothing, so an absent field stays absent rather than becoming 0.
            if (delta != 0) {
                Long value = (Long) record.getLong(fieldId);
                record.setLong(fieldId, 1, (value != null ? value.longValue() : 0L) + delta);
            }
        }

        public final void recordBrowsingState(Presence presence, ExtendedErrorCode errorCode) {
            // Each call appends a new record to list field 2 of the page stats. The list is
            // created and stored on first use, and each field's presence flag is 1 only when its
            // value is non-null.
            TaggedMessage obj = BinaryOSPTracking.this.statsFactory.newBrowsingStateRecord();
            FlagSet params = BinaryOSPTracking.this.buildRequestParams();
            obj.setField(0, params == null ? 0 : 1, params);
            obj.setField(1, presence == null ? 0 : 1, presence);
            obj.setField(2, errorCode != null ? 1 : 0, errorCode);

            TaggedMessage pageMaster = this.statsRoot.getPageStats();
            List list = (List) pageMaster.getField(2);
            List nested;
            if (list != null && !list.isEmpty()) {
                nested = pageMaster.new FieldList<>(2, list);
            } else {
                List created = new ArrayList();
                pageMaster.setField(2, 1, created);
                nested = pageMaster.new FieldList<>(2, created);
            }
            nested.add(obj);
        }

        public final void recordBadgeState(BadgeEventType eventType, OmniBadgeButton.BadgeEvent badgeState) {
            TaggedMessage obj = BinaryOSPTracking.this.statsFactory.newBadgeRecord();
            boolean present = eventType != null;
            obj.setField(1, present ? 1 : 0, eventType);
            Browser.ViewType viewData = badgeState.browserInfo;
            // Field 0 is set only when browser info exists. The record is appended even when
            // eventType is null.
            if (viewData != null) {
                SlotValue sv = viewData.loader;
                present = sv != null;
                obj.setField(0, present ? 1 : 0, sv);
            }
            this.statsRoot.getBadgeStats().getEntries().add(obj);
        }

        // Collects host/last path segment once per segment for matching tabs, then adds to counter 16.
        public final void recordUrl(TabState view, int step) {
            if (view != null && view.isPrivate) {
                Uri uri = Uri.parse(view.url);
                String segment = uri.getLastPathSegment();
                String host = uri.getAuthority();
                // Both host and segment must be non-empty. The seenKeys.add call runs last, so a
                // URL lacking either part never marks its segment as seen.
                if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(segment) && seenKeys.add(segment)) {
                    TaggedMessage obj = statsRoot.getClientConfig();
                    List list = (List) obj.getField(16);
                    List urls;
                    // An existing non-empty list is wrapped in place. Otherwise a fresh list is
                    // stored in field 16 first, so the added entry lands in the message.
                    if (list != null && !list.isEmpty()) {
                        urls = obj.new FieldList<>(16, list);
                    } else {
                        List created = new ArrayList();
                        obj.setField(16, -1, created);
                        urls = obj.new FieldList<>(16, created);
                    }
                    urls.add(host + "/" + segment);
                }
            }

            ClickStats videoStats = statsRoot.getClickStats();
            videoStats.setCount(16, 1, videoStats.getCount(16, 0L) + step);
        }

        @Override
        @Timed
        public void onPlatformServerConnection(TurboProxy.ServerConnectionEvent event) {
            if (event.value > 0) {
                activeSpan = null;
                ClickStats stats = this.statsRoot.getClickStats();
                stats.setCount(112, 1, stats.getCount(112, 0L) + event.value);
                return;
            }
            ExtendedErrorCode previous = activeSpan;
            ExtendedErrorCode error = event.error;
            // This is a reference comparison, so a null error right after a success (activeSpan
            // already null) is skipped as well.
            if (previous == error) {
                return;
            }
            activeSpan = error;
            recordBrowsingState(Presence.SERVER, error);
        }

        @Override
        @Timed
        public void onTurboBypass(TurboProxy.BypassEvent event) {
        }

        @Override
        @Timed
        public void onTurboBadDate(TurboProxy.BadDateEvent event) {
            this.statsRoot.getClientConfig().setField(47, 1, true);
        }

        @Override
        @Timed
        public void onTurboVideo(TurboProxy.VideoEvent event) {
            ClickStats stats = this.statsRoot.getClickStats();
            int dot = event.url.lastIndexOf(46);
            if (dot != -1) {
                String ext = event.url.substring(dot + 1).toLowerCase(Locale.US);
                if (ext.equals("m3u") || ext.equals("m3u8")) {
                    if (!event.silent) {
                        stats.incrementCount(104);
                        return;
                    }
                    return;
                }
            }
            if (!event.silent) {
                stats.incrementCount(105);
            }
        }

        @Override
        @Timed
        public void onInAppUpdateDialog(InAppUpdateDialogEvent event) {
            this.statsRoot.getClickStats().incrementCount(event.action.code);
        }

        @Override
        @Timed
        public void onUpdateRequested(UpdateRequestedEvent event) {
            this.statsRoot.getClickStats().incrementCount(event.source.code);
        }

        @Override
        @Timed
        public void onObmlAdsBlocked(TurboProxy.AdsBlockedEvent event) {
            recordUrl(this.cache, event.count);
        }
    }

    public class DefaultStatsFactory extends AnalyticsComponentFactory {
        public DefaultStatsFactory() {
        }

        public ClientConfig createDefaultEvent() {
            ClientConfig event = new DefaultClientConfig();
            // Each default event is stamped with the wall-clock time it was created.
            event.setLongField(2, System.currentTimeMillis());  // currentTimestamp
            event.setLongField(9, 291);
            return event;
        }
    }

    public static class PendingBatch {
        public final List<BufferedCallback> pending = new ArrayList<>();

        public PendingBatch() {
        }

        /**
         * Replays each buffered call to its delegate in order, then clears it and stops buffering.
         * onFlush runs only when at least one call was replayed.
         */
        public void flush() {
            for (BufferedCallback delegate : this.pending) {
                boolean hadItems = !delegate.pending.isEmpty();
                for (int i = 0; i < delegate.pending.size(); i++) {
                    BufferedCallback.PendingCall v = delegate.pending.get(i);
                    delegate.delegate.dispatch(v.what, v.payload);
                }
                delegate.pending.clear();
                delegate.buffering = false;
                if (hadItems && delegate.onFlush != null) {
                    delegate.onFlush.run();
                }
            }
        }
    }

    /**
     * favoriteIds holds the ids of folder items seen in onAdded. totalCount in posted events is
     * that set's size after the change.
     */
    public static class FavoritesListener implements FavoriteManager.FavoriteListener {
        public final Set<Long> favoriteIds;

        public FavoritesListener() {
            this.favoriteIds = new HashSet<>();
        }

        @Override
        public void onAdded(FavoriteItem item) {
            // Items that are still animating are ignored in every callback below, so no event is
            // posted for them.
            if (item.isAnimating()) {
                return;
            }
            BinaryOSPTracking.FavoritesChangedEvent event = new BinaryOSPTracking.FavoritesChangedEvent();
            if (item instanceof SavedPageItem) {
                event.addedCount = 1;
            } else if (item.isFolderItem()) {
                this.favoriteIds.add(item.getId());
                event.totalCount = this.favoriteIds.size();
            } else if (item.isSpecial()) {
                event.updatedCount = 1;
            } else {
                event.removedCount = 1;
            }
            EventBus.post(event);
        }

        @Override
        public void onMoved(FavoriteItem aFavoriteItem, long j, int i, long j2, int i2) {
        }

        @Override
        public void onRemoved(FavoriteItem item) {
            if (item.isAnimating()) {
                return;
            }
            // Only ids previously recorded by onAdded produce an event. Removing an unknown item,
            // or any folder item, posts nothing.
            if (!item.isFolderItem() && this.favoriteIds.remove(item.getId())) {
                BinaryOSPTracking.FavoritesChangedEvent event = new BinaryOSPTracking.FavoritesChangedEvent();
                event.totalCount = this.favoriteIds.size();
                event.removedCount = 1;
                EventBus.post(event);
            }
        }

        @Override
        public void onUpdated(FavoriteItem item) {
            // This is posted before the animation check, so it fires even for animating items.
            if (FavoriteManager.isCricketHub(item)) {
                EventBus.post(new BinaryOSPTracking.CricketFavoriteRemovedEvent());
            }
            if (item.isAnimating()) {
                return;
            }
            BinaryOSPTracking.FavoritesChangedEvent event = new BinaryOSPTracking.FavoritesChangedEvent();
            // Updates post negated counts, e.g. a saved page gives addedCount -1. A recorded id is
            // dropped from the set and only the new total is reported.
            if (item instanceof SavedPageItem) {
                event.addedCount = -1;
            } else if (this.favoriteIds.remove(item.getId())) {
                event.totalCount = this.favoriteIds.size();
            } else if (item.isSpecial()) {
                event.updatedCount = -1;
            } else {
                event.removedCount = -1;
            }
            EventBus.post(event);
        }
    }

    public static class BookmarkListener extends BookmarkChangeListener {

        public static class BookmarkCounts {
            public long bookmarks;
            public long folders;
            public BookmarkCounts()
            {
                this.bookmarks = 0L;
                this.folders = 0L;
            }
        }

        public BookmarkListener() {
        }

        // Counts folders and the bookmarks nested in them.
        public final void countBookmark(BookmarkEntry parent, BookmarkCounts counts) {
            if (parent.isFolder()) {
                counts.folders++;
                for (BookmarkEntry child : ((ExpandableNode) parent).getChildren()) {
                    countBookmark(child, counts);
                }
            } else {
                counts.bookmarks++;
            }
        }

        @Override
        public void onBookmarksRemoved(Collection<BookmarkEntry> collection, ExpandableNode adjacent) {
            BookmarkCounts bookmarkCounts = new BookmarkCounts();
            for (BookmarkEntry bookmark : collection) {
                countBookmark(bookmark, bookmarkCounts);
            }
            EventBus.post(new BookmarkCountChangeEvent(-bookmarkCounts.bookmarks, -bookmarkCounts.folders));
        }

        @Override
        public void onBookmarkRemoved(BookmarkEntry parent, ExpandableNode adjacent) {
            BookmarkCounts bookmarkCounts = new BookmarkCounts();
            countBookmark(parent, bookmarkCounts);
            EventBus.post(new BookmarkCountChangeEvent(-bookmarkCounts.bookmarks, -bookmarkCounts.folders));
        }

        @Override
        public void onBookmarkAdded(BookmarkEntry parent, ExpandableNode adjacent) {
            EventBus.post(new BookmarkCountChangeEvent(parent.isFolder() ? 0 : 1, parent.isFolder() ? 1 : 0));
        }

        @Override
        public void onAllBookmarksRemoved() {
            EventBus.post(new BinaryOSPTracking.AllBookmarksRemovedEvent());
        }
    }

    public class TabEventListener implements TabHost.TabListener {
        public TabEventListener() {
        }

        @Override
        public void onTabRemoved(BrowserTab aEntry, int aOldActiveIndex, boolean aActive) {
            BinaryOSPTracking.recordPage(BinaryOSPTracking.this, aEntry.getUrl(), aEntry.getId(), false);
        }

        @Override
        public void onTabAdded(BrowserTab aView) {
            BinaryOSPTracking.recordPage(BinaryOSPTracking.this, aView.getUrl(), aView.getId(), true);
        }

        @Override
        public void onTabReplaced(BrowserTab aEntry, BrowserTab aNewEntry) {
        }

        @Override
        public void onTabUpdated(BrowserTab aEntry) {
        }
    }

    public static class TabUrlListener implements AccountListener {
        public String url;
        public TabInfo info;

        public TabUrlListener() {
        }

        @Override
        public void reset() {
            this.url = null;
            this.info = null;
            AppServices.sessionRegistry().register(this);
        }

        @Override
        public void onTabChanged(Object authState) {
            CategorySelection device;
            // A non-null state must be a CategorySelection. A null state clears both url and info.
            if (authState != null) {
                device = (CategorySelection) authState;
                this.url = device.uri.toString();
                this.info = device.tabInfo;
                return;
            }

            this.url = null;
            this.info = null;
        }
    }

    public static class BrowserEventListener {
        public BrowserEventListener() {
        }

        @Timed
        public void onAdsBlocked(WebviewBrowserView.AdsBlockedEvent event) {
            EventBus.post(new AdsBlockedStatsEvent(event));
        }

        @Timed
        public void onTabActivated(TabActivatedEvent event) {
            EventBus.post(new TabActivatedStatsEvent(event));
        }

        @Timed
        public void onTabNavigated(TabNavigatedEvent event) {
            EventBus.post(new TabNavigatedStatsEvent(event));
        }

        @Timed
        public void onTabBrowserViewInstanceChanged(TabBrowserViewInstanceChangedEvent event) {
            EventBus.post(new TabBrowserViewInstanceChangedStatsEvent(event));
        }
    }

    public static class NavigationTracker implements StatsState {
        public final StatsProvider stats;
        public final SearchReferrerParser parser;
        public int lastIndex;
        public final BinaryOSPTracking tracker;

        public NavigationTracker(BinaryOSPTracking pushTrackerRef, StatsProvider statsProviderRef, SearchReferrerParser parserRef) {
            this.lastIndex = -1;
            this.tracker = pushTrackerRef;
            this.stats = statsProviderRef;
            this.parser = parserRef;
        }

        public void flush() {
            BinaryOSPTracking.setEnabledState(this.tracker, false);
        }

        /**
         * Search URIs get a counter record in field 7, created on first use. URLs carrying the
         * client marker bump field 2, plus field 0 for query or suggestion reasons or field 1 for
         * error pages. Other search URIs bump field 3 only. Non-URI search URLs bump search field
         * 12.
         */
        public void recordNavigation(String url, Browser.NavigationReason reason) {
            Uri uri = Uri.parse(url);
            if (this.parser.isSearchUri(uri)) {
                StatsProvider statsProvider = this.stats;
                TaggedMessage cls = statsProvider.getSearchStats();
                AnalyticsComponentFactory statsFactory = statsProvider.factory;
                ItemRecord mh = (ItemRecord) cls.getField(7);
                if (mh == null) {
                    cls.setField(7, 1, statsFactory.newSearchCounters());
                    mh = (ItemRecord) cls.getField(7);
                }
                // This is a plain substring test anywhere in the URL, query string included.
                if (url.contains("client=ms-opera-mini-android")) {
                    mh.incrementField(2);
                    if (reason == Browser.NavigationReason.SearchQuery || reason == Browser.NavigationReason.SearchSuggestion) {
                        mh.incrementField(0);
                        return;
                    } else if (reason == Browser.NavigationReason.ErrorPage) {
                        mh.incrementField(1);
                        return;
                    } else {
                        return;
                    }
                }
                mh.incrementField(3);
            } else if (this.parser.isSearchUrl(url)) {
                this.stats.getSearchStats().increment(12);
            }
        }
    }

    public static class Payload {

        public final boolean compressed;
        public final boolean enabled;
        public final ClientConfig payload;

        public Payload(boolean com, ClientConfig ev) {
            this.compressed = com;
            this.payload = ev;
            // enabled is false when feature flags are missing or flag 0 is unset.
            boolean enabled = false;
            if (ev.getFeatureFlags() != null) {
                Boolean val = (Boolean) ev.getFeatureFlags().getFlag(0);
                enabled = val != null ? val.booleanValue() : false;
            }
            this.enabled = enabled;
        }

        /**
         * Serialises the config, compressed or not, into a fresh byte array on each call.
         */
        public byte[] toBytes() throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            this.payload.writeTo(out, this.compressed);
            return out.toByteArray();
        }
    }
}
