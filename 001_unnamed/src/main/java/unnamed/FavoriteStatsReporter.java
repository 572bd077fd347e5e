/*
 * Mirrors each StatKey as an int preference named "data_usage_" plus the key name, and the counts
 * map caches every value written so far. A one-time full count in reportStatsIfReady waits for
 * three gates: the main activity is ready, a delayed runnable has run, and the push-content
 * success setting is positive. Only after that baseline does the reporter register itself with the
 * favorite manager and with getFeatureFlags(), whose callbacks then step the counts up or down.
 * Tab and video stats come through the inner FavoriteEventListener, which the constructor
 * registers right away. Every write goes through storeCount, which stores the value, caches it and
 * posts a CounterChangedEvent.
 */
package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.opera.android.MainActivityFullyReadyEvent;
import com.opera.android.browser.TabBrowserViewInstanceChangedEvent;
import com.opera.android.browser.TabCountChangedEvent;
import com.opera.android.browser.TabNavigatedEvent;
import com.opera.android.favorites.FavoriteManager;
import com.opera.android.settings.SettingChangedEvent;
import com.opera.android.turbo.TurboProxy;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Keeps bookmark, favorite, saved page, tab and video counts in the analytics preferences.
 */
public class FavoriteStatsReporter extends BookmarkChangeListener
        implements FavoriteManager.FavoriteListener {

    /**
     * Enum of all stats that should be tracked.
     */
    public enum StatKey {
        /**
         * The number of bookmarks.
         */
        BOOKMARK_COUNT,
        /**
         * The number of bookmark folders.
         */
        BOOKMARK_FOLDER_COUNT,
        /**
         * The number of favorites.
         */
        FAVORITE_COUNT,
        /**
         * The number of favorites minus the pushed ones.
         */
        USER_FAVORITE_COUNT,
        /**
         * The number of pushed favorites.
         */
        PUSHED_FAVORITE_COUNT,
        /**
         * The number of favorite folders.
         */
        FAVORITE_FOLDER_COUNT,
        /**
         * The number of saved pages.
         */
        SAVED_PAGE_COUNT,
        /**
         * The highest number of normal tabs seen.
         */
        MAX_TABS,
        /**
         * The highest number of private tabs seen.
         */
        MAX_PRIVATE_TABS,
        /**
         * The highest number of OBML tabs open at once.
         */
        MAX_ACTIVE_OBML_TABS,
        /**
         * The highest number of WebView tabs open at once.
         */
        MAX_ACTIVE_WEBVIEW_TABS,
        /**
         * The highest number of tabs showing the start page at once.
         */
        MAX_START_PAGE_TABS,
        VIDEO_BOOST_COMPRESSED_VIDEOS,
        VIDEO_BOOST_UNCOMPRESSED_VIDEOS,
        /**
         * The number of video playlists played.
         */
        VIDEO_PLAYLISTS,
        /**
         * The number of videos played.
         */
        VIDEOS_PLAYED
    }

    public boolean idleReady;
    public boolean mainActivityReady;
    /**
     * Set before any counting in reportStatsIfReady, so the full count, the listener registration
     * and the StatsSavedEvent happen at most once per instance.
     */
    public boolean statsReported;

    /**
     * Event posted once the stats have been written to the shared preferences.
     */
    public static class StatsSavedEvent {
        public StatsSavedEvent() {}
    }

    /**
     * Event posted when a counter changes.
     */
    public static class CounterChangedEvent {
        /**
         * @param key The counter that changed.
         * @param newValue The updated value of the counter.
         * @param oldValue The old value of the counter.
         */
        public CounterChangedEvent(StatKey key, int newValue, int oldValue) {
        }
    }

    /**
     * Holds the last value written for each key. When a key is missing, setCountInternal and
     * raiseCount always write, adjustCount starts from 0, and storeCount reads the old value from
     * preferences.
     */
    public final Map<StatKey, Integer> counts = new HashMap<>();

    /**
     * Ids of the pushed favorites.
     */
    public final Set<Long> pushedFavoriteIds = new HashSet<>();

    /**
     * Tab IDs for the active Start Page tabs. We keep track of these to report the maximum number
     * of Start Page tabs that are open at once.
     */
    public final Set<Integer> startPageTabIds = new HashSet<>();

    /**
     * Tab IDs for the active OBML tabs. We keep track of these to report the maximum number
     * of OBML tabs that are open at once.
     */
    public final Set<Integer> obmlTabIds = new HashSet<>();

    /**
     * Tab IDs for the active WebView tabs. We keep track of these to report the maximum number
     * of WebView tabs that are open at once.
     */
    public final Set<Integer> webviewTabIds = new HashSet<>();

    /**
     * Zeroes both bookmark stats through one editor. A stat whose cached value is already 0 is not
     * rewritten.
     */
    @Override
    public void onAllBookmarksRemoved() {
        SharedPreferences.Editor editor =
                AppServices.getPreferences(PrefCategory.ANALYTICS).edit();
        setCountInternal(editor, StatKey.BOOKMARK_COUNT, 0);
        setCountInternal(editor, StatKey.BOOKMARK_FOLDER_COUNT, 0);
        editor.apply();
    }

    /**
     * One listener object is registered on the event bus and added to the listener list of
     * getSortingProvider(), so its tab callbacks and bus events share this reporter's sets and
     * counts.
     */
    public FavoriteStatsReporter() {
        FavoriteEventListener listener = new FavoriteEventListener();
        EventBus.register(listener);
        AppServices.getSortingProvider().listeners.add(listener);
    }

    /**
     * Derives USER_FAVORITE_COUNT as total minus pushed; for example, FAVORITE_COUNT 12 and
     * PUSHED_FAVORITE_COUNT 3 give 9. Nothing is written until both inputs are cached, so calling
     * it before the full count does nothing.
     */
    public final void updateUserFavoriteCount(SharedPreferences.Editor editor) {
        if (counts.containsKey(StatKey.PUSHED_FAVORITE_COUNT)
                && counts.containsKey(StatKey.FAVORITE_COUNT)) {
            int totalCount = counts.get(StatKey.FAVORITE_COUNT);
            int pushedCount = counts.get(StatKey.PUSHED_FAVORITE_COUNT);
            setCountInternal(editor, StatKey.USER_FAVORITE_COUNT, totalCount - pushedCount);
        }
    }

    /**
     * Writes only on change: an equal cached value returns early, while an uncached key is always
     * written, even if the preference already holds the same number.
     */
    public final void setCountInternal(SharedPreferences.Editor editor, StatKey key, int newValue) {
        Integer oldValue = counts.get(key);
        if (oldValue != null && oldValue == newValue) {
            return;
        }
        storeCount(editor, key, newValue, oldValue);
    }

    /**
     * The old value passed in the CounterChangedEvent comes from the cache, or from the stored
     * preference (default 0) when the key is uncached. The editor is applied right after the put.
     */
    public final void storeCount(SharedPreferences.Editor editor, StatKey key, int newValue,
            Integer oldValue) {
        String storageKey = "data_usage_" + key.name();
        int oldValueComputed = oldValue != null ? oldValue :
                AppServices.getPreferences(PrefCategory.ANALYTICS).getInt(storageKey, 0);
        editor.putInt(storageKey, newValue).apply();
        // Keep entire map in memory.
        counts.put(key, newValue);
        EventBus.post(new CounterChangedEvent(key, newValue, oldValueComputed));
    }

    /**
     * Steps a stat by one from its cached value; for example, cached 5 with increase gives 6. With
     * no cached value it starts from 0, giving 1 or -1 whatever preferences hold.
     */
    public final void adjustCount(SharedPreferences.Editor editor, StatKey key, boolean increase) {
        int value = increase ? 1 : -1;
        Integer oldValue = counts.get(key);
        if (oldValue != null) {
            value += oldValue;
        }
        setCountInternal(editor, key, value);
    }

    /**
     * Counts recursively below node, excluding node itself: folders (ExpandableNode children) when
     * countFolders is true, otherwise only non-folder entries. For a root holding bookmark A and
     * folder F with bookmarks B and C, false gives 3 and true gives 1.
     */
    public static int countBookmarks(ExpandableNode node, boolean countFolders) {
        int count = 0;
        for (Bookmark child : node.getChildren()) {
            if (child instanceof ExpandableNode) {
                if (countFolders) {
                    ++count;
                }
                count += countBookmarks((ExpandableNode) child, countFolders);
            } else if (!countFolders) {
                ++count;
            }
        }
        return count;
    }

    public static int countFavorites(FavoriteFolder folder, boolean countFolders) {
        int count = 0;
        for (int i = 0; i < folder.getChildCount(); ++i) {
            FavoriteItem item = folder.getChild(i);
            if (item instanceof FavoriteFolder) {
                FavoriteFolder subfolder = (FavoriteFolder) item;
                // Only subfolders with the folder icon type are counted and descended into. Other
                // FavoriteFolder children, and everything inside them, are skipped.
                if (subfolder.getIconType() == FavoriteAdapter.ItemViewType.FOLDER_VIEW_TYPE) {
                    if (countFolders && !item.isAnimating()) {
                        ++count;
                    }
                    count += countFavorites(subfolder, countFolders);
                }
            } else if (!countFolders && !item.isAnimating()){
                ++count;
            }
        }
        return count;
    }

    /**
     * Static entry point, retried by both readiness runnables and by the push-content setting
     * change. It proceeds only once all gates hold and statsReported is false.
     */
    public static void reportStatsIfReady(FavoriteStatsReporter reporter) {
        if (reporter.mainActivityReady && reporter.idleReady
                && LeanplumManager.getSettingsManager().getPushContentSucceeded() > 0
                && !reporter.statsReported) {
            reporter.statsReported = true;
            reporter.collectPushedFavorites(AppServices.getFavoriteManager().getRootFolder());
            final SharedPreferences.Editor editor =
                    AppServices.getPreferences(PrefCategory.ANALYTICS).edit();
            reporter.setCountInternal(
                    editor,
                    StatKey.BOOKMARK_COUNT,
                    countBookmarks(
                            AppServices.getFeatureFlags().getRootFolder(),
                            false));
            reporter.setCountInternal(
                    editor,
                    StatKey.BOOKMARK_FOLDER_COUNT,
                    countBookmarks(
                            AppServices.getFeatureFlags().getRootFolder(),
                            true));
            reporter.setCountInternal(
                    editor,
                    StatKey.FAVORITE_COUNT,
                    countFavorites(
                            AppServices.getFavoriteManager().getRootFolder(), false));
            reporter.setCountInternal(editor, StatKey.PUSHED_FAVORITE_COUNT,
                    reporter.pushedFavoriteIds.size());
            reporter.setCountInternal(
                    editor,
                    StatKey.FAVORITE_FOLDER_COUNT,
                    countFavorites(
                            AppServices.getFavoriteManager().getRootFolder(), true));
            // Saved pages are counted as the direct children of getCurrentFolder(), or 0 when it
            // returns null.
            FavoriteFolder savedPages = AppServices.getFavoriteManager().getCurrentFolder();
            reporter.setCountInternal(
                    editor,
                    StatKey.SAVED_PAGE_COUNT,
                    savedPages != null ? savedPages.getChildCount() : 0);
            // Runs after FAVORITE_COUNT and PUSHED_FAVORITE_COUNT are cached above, so the derived
            // count is written here.
            reporter.updateUserFavoriteCount(editor);
            editor.apply();
            // Registering only after the baseline is cached lets later callbacks adjust from the
            // real totals instead of starting at 0.
            AppServices.getFavoriteManager().addListener(reporter);
            AppServices.getFeatureFlags().addListener(reporter);
            EventBus.post(new StatsSavedEvent());
        }
    }

    /**
     * Collects the ids of the pushed favorites in the folder tree.
     */
    public final void collectPushedFavorites(FavoriteFolder folder) {
        // Descends into every FavoriteFolder without the icon-type check that countFavorites
        // makes, and records the ids of items whose isFolderItem() is true. The set drops
        // duplicates, so repeated collection does not inflate the count.
        for (int i = 0; i < folder.getChildCount(); ++i) {
            FavoriteItem entry = folder.getChild(i);
            if (entry instanceof FavoriteFolder) {
                collectPushedFavorites((FavoriteFolder) entry);
            }
            if (entry.isFolderItem()) {
                pushedFavoriteIds.add(entry.getId());
            }
        }
    }

    @Override
    public void onAdded(FavoriteItem entry) {
        if (entry.isAnimating()) return;
        SharedPreferences.Editor editor = AppServices.getPreferences(PrefCategory.ANALYTICS).edit();
        try {
            if (entry instanceof SavedPageItem) {
                // A saved page affects only SAVED_PAGE_COUNT. The early return still reaches the
                // finally block that applies the editor.
                adjustCount(editor, StatKey.SAVED_PAGE_COUNT, true);
                return;
            }
            if (entry.isFolderItem()) {
                pushedFavoriteIds.add(entry.getId());
                setCountInternal(editor, StatKey.PUSHED_FAVORITE_COUNT, pushedFavoriteIds.size());
            }
            // isSpecial() entries count as favorite folders and all others as favorites. A
            // non-special pushed item therefore raises both FAVORITE_COUNT and
            // PUSHED_FAVORITE_COUNT, and the rederived user count stays the same.
            if (entry.isSpecial()) {
                adjustCount(editor, StatKey.FAVORITE_FOLDER_COUNT, true);
            } else {
                adjustCount(editor, StatKey.FAVORITE_COUNT, true);
            }
            updateUserFavoriteCount(editor);
        } finally {
            editor.apply();
        }
    }

    @Override
    public void onRemoved(FavoriteItem entry) {
        if (entry.isAnimating()) return;
        SharedPreferences.Editor editor =
                AppServices.getPreferences(PrefCategory.ANALYTICS).edit();
        try {
            if (entry instanceof SavedPageItem) {
                adjustCount(editor, StatKey.SAVED_PAGE_COUNT, false);
                return;
            }
            // The pushed count changes only if the id was recorded, since remove returns false
            // otherwise.
            if (pushedFavoriteIds.remove(entry.getId())) {
                setCountInternal(editor, StatKey.PUSHED_FAVORITE_COUNT, pushedFavoriteIds.size());
            }
            if (entry.isSpecial()) {
                adjustCount(editor, StatKey.FAVORITE_FOLDER_COUNT, false);
            } else {
                adjustCount(editor, StatKey.FAVORITE_COUNT, false);
            }
            updateUserFavoriteCount(editor);
        } finally {
            editor.apply();
        }
    }

    /**
     * An item recorded as pushed that no longer reports isFolderItem() leaves the pushed set while
     * FAVORITE_COUNT stays, so the user count rises: 10 favorites with 4 pushed give 6, and after
     * such an update 3 pushed give 7.
     */
    @Override
    public void onUpdated(FavoriteItem entry) {
        if (entry.isAnimating()) return;
        SharedPreferences.Editor editor =
                AppServices.getPreferences(PrefCategory.ANALYTICS).edit();
        if (!entry.isFolderItem() && pushedFavoriteIds.remove(entry.getId())) {
            setCountInternal(editor, StatKey.PUSHED_FAVORITE_COUNT, pushedFavoriteIds.size());
            updateUserFavoriteCount(editor);
        }
        editor.apply();
    }

    /**
     * Moving an item changes no stat.
     */
    @Override
    public void onMoved(FavoriteItem item, long oldParentId, int oldIndex, long newParentId,
                        int newIndex) {}

    @Override
    public void onBookmarksRemoved(Collection<Bookmark> collection, ExpandableNode parent) {
        // Count each entry as removed.
        for (Bookmark child : collection) {
            onBookmarkRemoved(child, parent);
        }
    }

    /**
     * Adding a folder counts only the folder itself, not any entries it holds.
     */
    @Override
    public void onBookmarkAdded(Bookmark entry, ExpandableNode parent) {
        SharedPreferences.Editor editor =
                AppServices.getPreferences(PrefCategory.ANALYTICS).edit();
        if (entry.isFolder()) {
            adjustCount(editor, StatKey.BOOKMARK_FOLDER_COUNT, true);
        } else {
            adjustCount(editor, StatKey.BOOKMARK_COUNT, true);
        }
        editor.apply();
    }

    @Override
    public void onBookmarkRemoved(Bookmark entry, ExpandableNode parent) {
        // Removing a folder subtracts everything beneath it. For a folder with 2 bookmarks and a
        // subfolder holding 1 more, 3 bookmarks and 1 + 1 = 2 folders are removed. Both counts
        // must already be cached, as they are after reportStatsIfReady, because they are unboxed
        // here.
        if (entry.isFolder()) {
            ExpandableNode child = (ExpandableNode) entry;
            int oldBookmarkCount = counts.get(StatKey.BOOKMARK_COUNT);
            int oldBookmarkFolderCount = counts.get(StatKey.BOOKMARK_FOLDER_COUNT);
            int bookmarkRemovedCount = countBookmarks(child, false);
            int bookmarkFolderRemovedCount = 1 + countBookmarks(child, true);
            int newBookmarkCount = oldBookmarkCount - bookmarkRemovedCount;
            int newBookmarkFolderCount = oldBookmarkFolderCount - bookmarkFolderRemovedCount;
            SharedPreferences.Editor editor =
                    AppServices.getPreferences(PrefCategory.ANALYTICS).edit();
            setCountInternal(editor, StatKey.BOOKMARK_COUNT, newBookmarkCount);
            setCountInternal(editor, StatKey.BOOKMARK_FOLDER_COUNT, newBookmarkFolderCount);
            editor.apply();
        } else {
            SharedPreferences.Editor editor =
                    AppServices.getPreferences(PrefCategory.ANALYTICS).edit();
            adjustCount(editor, StatKey.BOOKMARK_COUNT, false);
            editor.apply();
        }
    }

    /**
     * Keeps a high-water mark: it writes when the key is uncached or the value exceeds the cached
     * one. For example, cached 4 ignores 3 and stores 6.
     */
    public final void raiseCount(SharedPreferences.Editor editor, StatKey key,
            int value) {
        Integer oldValue = counts.get(key);
        if (oldValue == null || value > oldValue) {
            storeCount(editor, key, value, oldValue);
        }
    }

    public final void trackTabType(final BrowserTab tab, final BrowserView newView) {
        // A tab given a view that is neither initialized nor loading, and whose URL is empty or
        // accepted by UrlUtils.isOperauiUrl, keeps its earlier classification, and both sets are
        // left untouched.
        if (newView != null && !tab.isInitialized() && !tab.isLoading()
                && (TextUtils.isEmpty(tab.getUrl())
                    || UrlUtils.isOperauiUrl(tab.getUrl()))) {
            return;
        }
        // Removing the id from both sets first keeps each tab in at most one of them. A null view
        // just drops the tab from both.
        obmlTabIds.remove(tab.getId());
        webviewTabIds.remove(tab.getId());
        if (newView != null) {
            SharedPreferences.Editor editor =
                    AppServices.getPreferences(PrefCategory.ANALYTICS).edit();
            // Ordinal 0 is tracked as OBML and 1 as WebView; any other engine is counted in
            // neither set. Maxima go through raiseCount, so the stored values never drop as tabs
            // close.
            switch (newView.getType().engine.ordinal()) {
                case 0:
                    obmlTabIds.add(tab.getId());
                    raiseCount(editor, StatKey.MAX_ACTIVE_OBML_TABS, obmlTabIds.size());
                    break;
                case 1:
                    webviewTabIds.add(tab.getId());
                    raiseCount(editor, StatKey.MAX_ACTIVE_WEBVIEW_TABS, webviewTabIds.size());
                    break;
            }
            editor.apply();
        }
    }

    public final void trackStartPageTab(final BrowserTab tab, boolean tabGone) {
        // A tab on an isOperauiUrl URL joins the set, and add returns false for a tab already
        // there, so nothing is written. Navigating elsewhere or removal drops the tab, leaving the
        // stored maximum unchanged.
        if (!tabGone && UrlUtils.isOperauiUrl(tab.getUrl())) {
            if (startPageTabIds.add(tab.getId())) {
                SharedPreferences.Editor editor =
                        AppServices.getPreferences(PrefCategory.ANALYTICS).edit();
                raiseCount(editor, StatKey.MAX_START_PAGE_TABS, startPageTabIds.size());
                editor.apply();
            }
        } else {
            startPageTabIds.remove(tab.getId());
        }
    }

    /**
     * Receives the app events and tab changes that feed the stats.
     */
    public class FavoriteEventListener extends EventBusSubscriber
            implements TabSessionListener {

        /**
         * Both tab maxima come straight from the event's counts and are raised only when higher
         * than the cached values.
         */
        @Override
        @Timed
        public void onTabCountChanged(final TabCountChangedEvent event) {
            SharedPreferences.Editor editor =
                    AppServices.getPreferences(PrefCategory.ANALYTICS).edit();
            raiseCount(editor, StatKey.MAX_TABS, event.count);
            raiseCount(editor, StatKey.MAX_PRIVATE_TABS, event.privateCount);
            editor.apply();
        }

        @Override
        @Timed
        public void onTabBrowserViewInstanceChanged(
                final TabBrowserViewInstanceChangedEvent event) {
            trackTabType(event.tab, event.browserView);
        }

        @Override
        @Timed
        public void onTabNavigated(final TabNavigatedEvent event) {
            // Start-page membership is updated first, then the engine type is classified against
            // the tab's current content view.
            trackStartPageTab(event.tab, false);
            BrowserTab tab = event.tab;
            trackTabType(tab, tab.getContent());
        }

        @Override
        public void onTabInserted(BrowserTab tab, int oldIndex, boolean hidden) {
            trackStartPageTab(tab, false);
        }

        @Override
        public void onTabRemoved(BrowserTab tab) {
            trackStartPageTab(tab, true);
        }

        @Override
        @Timed
        public void onMainActivityFullyReady(final MainActivityFullyReadyEvent event) {
            // Each gate is set asynchronously, and whichever runnable runs last, once push content
            // has succeeded, triggers the report. The flag checks avoid rescheduling after a gate
            // is set, and statsReported prevents a second report.
            if (!mainActivityReady) {
                AppServices.getFeatureFlags().wrapRunnable(new Runnable() {
                    @Override
                    public void run() {
                        mainActivityReady = true;
                        reportStatsIfReady(FavoriteStatsReporter.this);
                    }
                });
            }
            if (!idleReady) {
                SessionTracker.schedule(new Runnable() {
                    @Override
                    public void run() {
                        idleReady = true;
                        reportStatsIfReady(FavoriteStatsReporter.this);
                    }
                }, 32768);
            }
        }

        @Override
        @Timed
        public void onSettingChanged(final SettingChangedEvent event) {
            // The push-content success setting is the third gate, so a change to it retries the
            // report.
            if (event.key.equals("push_content_succeeded")) {
                reportStatsIfReady(FavoriteStatsReporter.this);
            }
        }

        @Override
        @Timed
        public void onVideoEvent(TurboProxy.VideoEvent event){
            // The extension is taken after the last dot and lowercased with Locale.US, so a URL
            // ending in list.M3U8 counts as a playlist. A URL without a dot, or with any other
            // extension, counts as a played video. Silent events count as neither.
            int dot = event.url.lastIndexOf('.');
            SharedPreferences.Editor editor =
                        AppServices.getPreferences(PrefCategory.ANALYTICS).edit();
            try {
                if (dot != -1) {
                    String extension = event.url.substring(dot+1).toLowerCase(Locale.US);
                    if (extension.equals("m3u") || extension.equals("m3u8")) {
                        if (!event.silent) adjustCount(editor, StatKey.VIDEO_PLAYLISTS, true);
                        return;
                    }
                }
                if (!event.silent) adjustCount(editor, StatKey.VIDEOS_PLAYED, true);
            } finally {
                editor.apply();
            }
        }

        /**
         * No stat depends on the active tab.
         */
        @Override
        public void onActiveTabChanging(BrowserTab tab, BrowserTab fallback) {}

        @Override
        public void onActiveTabChanged(BrowserTab tab) {}
    }
}
