/*
 * Mirrors the browser's tab list into the native sync engine and feeds it server invalidations,
 * holding work back while sync is paused. TabSyncListener receives tab callbacks and bus events,
 * keeps openTabs and syncedTabs in step, and issues native insert, update and remove calls by
 * syncedTabs position. applyUpdates queues updates in PendingUpdate while paused, and fullSync
 * does so while paused or while the session flag is unset. PendingUpdate posts itself at most once
 * at a time and replays the queue when it runs. Timed full syncs run only while no push device id
 * is known.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.opera.android.MainActivityFullyReadyEvent;
import com.opera.android.ShowFragmentOperation;
import com.opera.android.autocomplete.NativeSuggestionProvider;
import com.opera.android.bookmarks.BookmarkModel;
import com.opera.android.browser.Browser;
import com.opera.android.browser.TabActivatedEvent;
import com.opera.android.browser.TabLoadingStateChangedEvent;
import com.opera.android.browser.TabNavigatedEvent;
import com.opera.android.browser.TabTitleChangedEvent;
import com.opera.android.browser.TabVisibleUrlChanged;
import com.opera.android.firebase.FirebaseManager;
import com.opera.android.oauth2.OAuth2Account;
import com.opera.android.startpage.layout.toolbar.NewsToolbarVisibilityEvent;
import com.opera.android.sync.NativeSyncManager;
import com.opera.android.sync.SyncLoginProviderEvent;
import com.opera.android.sync.SyncStatusEvent;
import com.opera.android.sync.SyncUiButtonChangedEvent;
import com.opera.android.sync.SyncedSession;
import com.opera.android.sync.SyncedTabData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncController {

    /**
     * Fragment tags whose display triggers the five-minute sync check in onShowFragment.
     */
    public static final Set<String> SYNC_FRAGMENTS = new HashSet<>();

    static {
        SYNC_FRAGMENTS.add("bm");
        SYNC_FRAGMENTS.add("synced-fragment");
    }

    /**
     * Starts true; while set, applyUpdates and fullSync queue their work in pendingUpdate instead
     * of calling the native engine.
     */
    public boolean paused = true;
    public long lastSyncTime;
    public OAuth2Account account;
    public final PendingUpdate pendingUpdate = new PendingUpdate();
    public final PushTokenManager.Poster uiPoster = new UiPoster();
    public final TabSyncListener tabListener = new TabSyncListener();
    /**
     * Push token for the sync service; while it is null, requestSyncIfDue keeps polling with timed
     * full syncs.
     */
    public String deviceId;
    public DeviceIdListener deviceIdListener;
    /**
     * Provider waiting to be recorded at the next login of account; cleared once it is reported.
     */
    public String loginProvider;

    /**
     * Queue for deferred work. pendingLists holds update JSON strings, or a lone empty string for
     * a full sync; scheduled keeps the runnable posted at most once at a time.
     */
    public class PendingUpdate implements Runnable {
        public List<String> pendingLists;
        public boolean hasPending;
        public boolean scheduled;
        public boolean sessionRestorePending;

        @Override
        public void run() {
            // Cleared first so that work queued again during this run, such as a fullSync that is
            // still deferred, can schedule a new pass.
            scheduled = false;
            if (sessionRestorePending) {
                sessionRestorePending = false;
                NativeSyncManager.nativeStartSessionRestore();
            }
            if (hasPending) {
                hasPending = false;
                // The list is detached before applyUpdates runs, because applyUpdates may store a
                // fresh list in pendingLists.
                List<String> lists = pendingLists;
                pendingLists = null;
                applyUpdates(lists);
            }
            // Once unpaused, the UI poster is registered as the push token listener; flushUpdates
            // undoes this.
            if (!paused) {
                PushTokenManager.setListener(AppServices.appContext, uiPoster);
            }
        }

        public final void schedule() {
            if (!scheduled) {
                scheduled = true;
                SessionTracker.schedule(this, 1025);
            }
        }

        public void flushUpdates() {
            PushTokenManager.clearListener();
        }
    }

    public class UiPoster implements PushTokenManager.Poster {
        public final SyncController syncController = SyncController.this;

        @Override
        public void post(Runnable r) {
            MainThreadUtils.runOnMainThread(r);
        }
    }

    /**
     * Tracks open tabs through the tab session callbacks and bus events, and keeps the native tab
     * list equal to syncedTabs.
     */
    public class TabSyncListener implements TabSessionListener {
        /**
         * Every open tab in open order, kept so that insertTab can find where a tab belongs.
         */
        public final List<BrowserTab> openTabs = new ArrayList<>();
        /**
         * The synced subset, in the same relative order; a tab's position here is its native
         * index, so each change here is paired with a native call at the same index.
         */
        public final List<BrowserTab> syncedTabs = new ArrayList<>();
        public boolean toolbarVisible;

        @Timed
        public void onTabActivated(TabActivatedEvent event) {
            // Tabs that are not synced have no native index, so activating them is ignored.
            int index = syncedTabs.indexOf(event.tab);
            if (index != -1) {
                NativeSyncManager.nativeSetActiveTab(index);
            }
        }

        @Timed
        public void onTabUrlChanged(TabVisibleUrlChanged event) {
            updateTab(event.tab);
        }

        @Timed
        public void onTabTitleChanged(TabTitleChangedEvent event) {
            updateTab(event.tab);
        }

        @Timed
        public void onTabNavigated(TabNavigatedEvent event) {
            updateTab(event.tab);
        }

        @Timed
        public void onTabLoadingStateChanged(TabLoadingStateChangedEvent event) {
            // The start of a page load triggers the hourly check.
            if (event.loading) {
                SyncController.this.requestSyncIfDue(false);
            }
        }

        @Timed
        public void onNewsToolbarVisibility(NewsToolbarVisibilityEvent event) {
            toolbarVisible = event.isVisible();
            EventBus.post(new SyncUiButtonChangedEvent());
        }

        @Timed
        public void onShowFragment(ShowFragmentOperation event) {
            if (SYNC_FRAGMENTS.contains(event.tag)) {
                SyncController.this.requestSyncIfDue(true);
            }
        }

        @Timed
        public void onMainActivityReady(MainActivityFullyReadyEvent event) {
            NativeSyncManager.nativeFinishSessionRestore();
        }

        @Timed
        public void onSyncStatus(SyncStatusEvent event) {
            if (event.status == 1) {
                SyncController.this.markActive();
            }
        }

        @Override
        public void onTabInserted(BrowserTab tab, int index, boolean selected) {
            // Added to openTabs first, because insertTab looks up the tab's position there.
            openTabs.add(index, tab);
            if (shouldSyncTab(tab)) {
                insertTab(tab);
            }
        }

        public void onTabReplaced(BrowserTab oldTab, BrowserTab replacing) {
        }

        @Override
        public void onActiveTabChanging(BrowserTab previous, BrowserTab tab) {
        }

        @Override
        public void onActiveTabChanged(BrowserTab tab) {
        }

        @Override
        public void onTabRemoved(BrowserTab tab) {
            // Always removed from openTabs; the native engine is told only when the tab was
            // synced.
            openTabs.remove(tab);
            int index = syncedTabs.indexOf(tab);
            if (index != -1) {
                syncedTabs.remove(index);
                NativeSyncManager.nativeRemoveTab(index);
            }
        }

        public void onTabMoved(BrowserTab tab) {
        }

        public final boolean shouldSyncTab(BrowserTab tab) {
            // Tabs that are closed, private, blank or internal UI pages are never synced.
            if (tab.isClosed()) {
                return false;
            }

            if (tab.getMode() == Browser.Mode.Private) {
                return false;
            }

            String url = tab.getUrl();
            if (TextUtils.isEmpty(url)) {
                return false;
            }

            if (UrlUtils.isOperauiPageUrl(url)) {
                return false;
            }

            return true;
        }

        /**
         * A synced tab is refreshed, or removed once it no longer qualifies; an unsynced tab is
         * inserted as soon as it qualifies, for example when its URL becomes non-empty.
         */
        public final void updateTab(BrowserTab tab) {
            int index = syncedTabs.indexOf(tab);
            if (index != -1) {
                // it's synced, either update it or remove it
                if (!shouldSyncTab(tab)) {
                    syncedTabs.remove(index);
                    NativeSyncManager.nativeRemoveTab(index);
                } else {
                    NativeSyncManager.nativeUpdateTab(index, toSyncedTabData(tab));
                }
            } else {
                if (shouldSyncTab(tab)) {
                    insertTab(tab);
                }
            }
        }

        /**
         * Places the tab right after the nearest earlier open tab that is synced, or at position 0
         * when there is none. Example: openTabs [A, B, C, D], syncedTabs [A, C], inserting D: the
         * scan finds C at synced index 1, so D goes to index 2, giving [A, C, D]. The tab is
         * expected to be in openTabs already.
         */
        public final void insertTab(BrowserTab tab) {
            int index = openTabs.indexOf(tab);
            while (index > 0) {
                // we search for the tab before it in open order
                BrowserTab other = openTabs.get(--index);
                int otherIndex = syncedTabs.indexOf(other);
                if (otherIndex != -1) {
                    // the other is synced, insert after it
                    index = otherIndex + 1;
                    break;
                }
            }
            syncedTabs.add(index, tab);
            NativeSyncManager.nativeInsertTab(index, toSyncedTabData(tab));
        }

        public final SyncedTabData toSyncedTabData(BrowserTab tab) {
            return new SyncedTabData(
                    tab.getId(), tab.getTitle(), tab.getFaviconUrl(), tab.getUrl(),
                    tab.getCharset()
            );
        }
    }

    public class AccountLoginListener implements OAuth2Account.Listener {
        @Override
        public void onLoginChanged(OAuth2Account account, boolean loggedIn) {
            SyncController sync = SyncController.this;
            // Login events for any other account object are ignored.
            if (sync.account != account) {
                return;
            }
            // The pending provider is saved in the sync preferences, announced on the bus and then
            // cleared, so each login reports it once.
            if (loggedIn && sync.loginProvider != null) {
                AppServices.getPreferences(PrefCategory.SYNC).edit()
                           .putString("sync_login_provider", sync.loginProvider).apply();
                EventBus.post(new SyncLoginProviderEvent(sync.loginProvider, SyncLoginProviderEvent.Action.LOGIN));
                sync.loginProvider = null;
            }
        }
    }

    public class DeviceIdListener implements FirebaseManager.TokenListener {
        @Override
        public void onTokenChanged(String token) {
            // The field stays null, which keeps polling on, while the native side gets an empty
            // string instead.
            deviceId = token;
            NativeSyncManager.nativeSetDeviceId(deviceId != null ? deviceId : "");
        }
    }

    public SyncController() {
        // Hooks the tab listener into the tab source and the event bus at construction; nothing
        // here removes it.
        AppServices.getSortingProvider().listeners.add(tabListener);
        EventBus.register(tabListener);
    }

    public void addReadyObserver(SyncReadyObserver observer) {
        // A handle of 0 means the observer is not registered. Any existing registration is removed
        // before adding again, so the native side holds the observer at most once, and the new
        // handle is stored on it.
        long handle = observer.observerHandle;
        if (handle != 0) {
            NativeSyncManager.nativeRemoveReadyObserver(handle);
        }
        handle = NativeSyncManager.nativeAddReadyObserver(observer);
        NativeSyncManager.ReadyObserver.setObserverHandle(observer, handle);
    }

    public void removeReadyObserver(SyncReadyObserver observer) {
        // Resets the handle to 0 so that a later add does not try to remove it again.
        long handle = observer.observerHandle;
        if (handle != 0) {
            NativeSyncManager.nativeRemoveReadyObserver(handle);
            NativeSyncManager.ReadyObserver.setObserverHandle(observer, 0L);
        }
    }

    /**
     * The other devices' sessions with their open tabs, as sync last received them.
     */
    public SyncedSession[] getSessions() {
        return NativeSyncManager.nativeGetSyncedSessions();
    }

    /**
     * This check and the next two all return false without asking the native engine when
     * SessionTracker lacks flag 1025; active means status 1 or 3, settling means 2 or 4, running
     * means only 1.
     */
    public boolean isSyncActive() {
        if (!SessionTracker.hasFlag(1025)) {
            return false;
        }
        int status = NativeSyncManager.nativeGetStatus();
        return status == 1 || status == 3;
    }

    public boolean isSyncSettling() {
        if (!SessionTracker.hasFlag(1025)) {
            return false;
        }
        int status = NativeSyncManager.nativeGetStatus();
        return status == 2 || status == 4;
    }

    public boolean isSyncRunning() {
        if (!SessionTracker.hasFlag(1025)) {
            return false;
        }
        return NativeSyncManager.nativeGetStatus() == 1;
    }

    public final void markActive() {
        // Restarts the polling interval and, unless paused, makes sure the device id listener is
        // registered.
        lastSyncTime = SystemClock.uptimeMillis();
        if (!paused) {
            registerDeviceIdListener();
        }
    }

    /**
     * Reads sync state from AppServices.getPushStore() rather than from this instance; a null tab
     * only needs sync to be active.
     */
    public static boolean canSyncTab(BrowserTab tab) {
        if (!AppServices.getPushStore().isSyncActive()) {
            return false;
        }
        if (tab == null) {
            return true;
        }
        if (tab.getContent() == null) {
            return false;
        }
        if (tab.isInitialized()) {
            return false;
        }
        return !AppServices.getPushStore().paused;
    }

    public final void registerDeviceIdListener() {
        if (deviceIdListener == null) {
            deviceIdListener = new DeviceIdListener();
            FirebaseManager mgr = AppServices.getFirebaseManager();
            mgr.services.get(FirebaseManager.ServiceType.SYNC).listeners.add(deviceIdListener);
            // The last known token is applied right away, so the native side has an id before
            // refresh delivers a new one.
            deviceIdListener.onTokenChanged(mgr.getLastToken(FirebaseManager.ServiceType.SYNC));
            mgr.refresh(FirebaseManager.ServiceType.SYNC);
        }
    }

    public void shutdown() {
        if (SessionTracker.hasFlag(1025)) {
            NativeSyncManager.nativeShutdown();
        }
    }

    public final void fullSync() {
        MainThreadUtils.initialize();
        // Runs at once only when unpaused and flagged; otherwise a full-sync marker replaces any
        // queued updates, since a full sync covers them.
        if (!paused && SessionTracker.hasFlag(1025)) {
            NativeSyncManager.nativeInvalidateAll();
        } else {
            pendingUpdate.pendingLists = resetList(pendingUpdate.pendingLists);
            pendingUpdate.hasPending = true;
            pendingUpdate.schedule();
        }
    }

    // An empty first entry marks a pending full sync
    public static List resetList(List lists) {
        // Reuses the given list when there is one. Example: ["a", "b"] becomes [""], and null
        // becomes a new [""].
        if (lists == null) {
            lists = new ArrayList();
        } else {
            lists.clear();
        }
        lists.add("");
        return lists;
    }

    /**
     * Appends source unless destination already holds the full-sync marker, which absorbs later
     * updates. Examples: ["a"] with ["b"] gives ["a", "b"]; [""] with ["b"] stays [""]; null gives
     * the source list itself.
     */
    public static List mergeLists(List destination, List source) {
        if (destination == null || destination.isEmpty()
                || !((String) destination.get(0)).isEmpty()) {
            if (destination == null) {
                destination = source;
            } else {
                destination.addAll(source);
            }
        }
        return destination;
    }

    public final void requestSyncIfDue(boolean aggressive) {
        // Intervals are in seconds and are scaled to milliseconds to match uptimeMillis: 300 gives
        // 300000 ms (five minutes), and 3600 gives 3600000 ms (one hour).
        long interval = aggressive ? 300 : 3600;
        long time = SystemClock.uptimeMillis();
        // The timestamp is set before fullSync, so repeated events within the interval do nothing.
        if (deviceId == null && isSyncRunning()
                && time - lastSyncTime >= interval * 1000) {
            lastSyncTime = time;
            fullSync();
        }
    }

    public final void applyUpdates(List<String> updates) {
        MainThreadUtils.initialize();
        if (updates.isEmpty()) {
            return;
        }
        // A leading empty string is the full-sync marker; the rest of the list is not read.
        if (updates.get(0).isEmpty()) {
            fullSync();
            return;
        }
        if (!paused) {
            for (String json : updates) {
                // Each string is a JSON array of invalidation objects. On a JSON error the rest of
                // that string is skipped, objects already handled stay applied, and later strings
                // are still processed.
                try {
                    JSONArray array = new JSONArray(json);
                    for (int i = 0; i < array.length(); i++) {
                        invalidateObject(array.getJSONObject(i));
                    }
                } catch (JSONException ignore) {
                }
            }
        } else {
            // While paused, updates are merged into the queue and replayed when PendingUpdate
            // runs.
            pendingUpdate.pendingLists = mergeLists(pendingUpdate.pendingLists, updates);
            pendingUpdate.hasPending = true;
            pendingUpdate.schedule();
        }
    }

    public void flushAndPause() {
        // Flushes native state first, then pauses and drops the push token listener.
        NativeSyncManager.nativeFlush();
        paused = true;
        pendingUpdate.flushUpdates();
    }

    public final void invalidateObject(JSONObject object) throws JSONException {
        // Reads object_id.source and the Base64-decoded object_id.name; a missing required key
        // throws JSONException to the caller.
        JSONObject id = object.getJSONObject("object_id");
        int source = id.getInt("source");
        String name = new String(Base64.decode(id.getString("name"), Base64.DEFAULT));
        long version = 0;
        String payload = null;
        // Without a known version, version 0 and a null payload are sent; with one, a missing
        // payload becomes an empty string through optString.
        if (object.getBoolean("is_known_version")) {
            version = object.getLong("version");
            payload = object.optString("payload");
        }
        NativeSyncManager.nativeInvalidate(source, name, version, payload);
    }

    public SyncedSession[] getSyncedSessions() {
        return NativeSyncManager.nativeGetSyncedSessions();
    }

    public BookmarkModel getBookmarkModel() {
        return NativeSyncManager.nativeGetBookmarkModel();
    }

    public NativeSuggestionProvider getBookmarksSuggestionProvider() {
        return NativeSyncManager.nativeCreateBookmarksSuggestionProvider();
    }

    public NativeSuggestionProvider getFavoritesSuggestionProvider() {
        return NativeSyncManager.nativeCreateFavoritesSuggestionProvider();
    }

    public String getDisplayName() {
        return SessionTracker.hasFlag(1025) ? NativeSyncManager.nativeGetDisplayName() : null;
    }

    public boolean isReady() {
        return NativeSyncManager.nativeIsReady();
    }

    public static abstract class SyncReadyObserver extends NativeSyncManager.ReadyObserver {
    }
}
