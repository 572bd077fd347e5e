// Stands in for the native sync engine of the first commit's native library: ready at once,
// signed out, no other devices; it keeps the tabs it is told of and hands out the one bookmark
// model (ShadowBookmarkModel); its bookmark and synced-favorite suggestion providers answer with no
// suggestions. Named by class name, so it compiles while NativeSyncManager is
// still out of the compile set.
package com.opera.android.sync;

import com.opera.android.bookmarks.BookmarkModel;
import com.opera.android.bookmarks.ShadowBookmarkModel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.LinkedHashMap;
import java.util.Map;

@Implements(className = "com.opera.android.sync.NativeSyncManager")
public class ShadowNativeSyncManager {
    static final int STATUS_SIGNED_OUT = 0;

    static Object application;
    static int status;
    static String displayName;
    static String deviceId;
    static int activeTab;
    static long nextObserver;
    static final Map<Long, Object> readyObservers = new LinkedHashMap<>();
    static final Map<Integer, SyncedTabData> tabs = new LinkedHashMap<>();

    /**
     * The engine lives as long as the application: each test's new application gets a new one.
     */
    static void ensureCurrent() {
        Object app = RuntimeEnvironment.getApplication();
        if (app != application) {
            application = app;
            reset();
        }
    }

    @Resetter
    public static void reset() {
        status = STATUS_SIGNED_OUT;
        displayName = null;
        deviceId = null;
        activeTab = -1;
        nextObserver = 1;
        readyObservers.clear();
        tabs.clear();
    }

    @Implementation
    protected static void nativeLoggedOut() {
        ensureCurrent();
        status = STATUS_SIGNED_OUT;
        displayName = null;
    }

    @Implementation
    protected static void nativeSetDeviceId(String id) {
        ensureCurrent();
        deviceId = id;
    }

    @Implementation
    protected static void nativeInvalidate(int source, String id, long version, String payload) {
    }

    @Implementation
    protected static void nativeInvalidateAll() {
    }

    @Implementation
    protected static SyncedSession[] nativeGetSyncedSessions() {
        return new SyncedSession[0];
    }

    @Implementation
    protected static void nativeStartSessionRestore() {
    }

    @Implementation
    protected static void nativeFinishSessionRestore() {
    }

    @Implementation
    protected static long nativeAddReadyObserver(
            @ClassName("com.opera.android.sync.NativeSyncManager$ReadyObserver") Object observer) {
        ensureCurrent();
        long handle = nextObserver++;
        readyObservers.put(handle, observer);
        return handle;
    }

    @Implementation
    protected static void nativeRemoveReadyObserver(long handle) {
        ensureCurrent();
        readyObservers.remove(handle);
    }

    @Implementation
    protected static void nativeFlush() {
    }

    @Implementation
    protected static void nativeInsertTab(int syncId,
            SyncedTabData data) {
        ensureCurrent();
        tabs.put(syncId, data);
    }

    @Implementation
    protected static void nativeUpdateTab(int syncId,
            SyncedTabData data) {
        ensureCurrent();
        tabs.put(syncId, data);
    }

    @Implementation
    protected static void nativeSetActiveTab(int syncId) {
        ensureCurrent();
        activeTab = syncId;
    }

    @Implementation
    protected static void nativeRemoveTab(int syncId) {
        ensureCurrent();
        tabs.remove(syncId);
    }

    @Implementation
    protected static void nativeShutdown() {
    }

    @Implementation
    protected static String nativeGetDisplayName() {
        ensureCurrent();
        return displayName;
    }

    @Implementation
    protected static int nativeGetStatus() {
        ensureCurrent();
        return status;
    }

    @Implementation
    protected static BookmarkModel nativeGetBookmarkModel() {
        return new BookmarkModel(ShadowBookmarkModel.MODEL);
    }

    @Implementation
    protected static boolean nativeIsReady() {
        return true;
    }

    @Implementation
    protected static com.opera.android.autocomplete.NativeSuggestionProvider nativeCreateBookmarksSuggestionProvider() {
        return new NoSuggestions();
    }

    @Implementation
    protected static com.opera.android.autocomplete.NativeSuggestionProvider nativeCreateFavoritesSuggestionProvider() {
        return new NoSuggestions();
    }

    static class NoSuggestions extends com.opera.android.autocomplete.NativeSuggestionProvider {
        @Override
        public void query(String text, boolean allowPartial, String categories,
                com.opera.android.autocomplete.NativeSuggestionManager.QueryCallback callback) {
            callback.run(new com.opera.android.autocomplete.Suggestion[0]);
        }

        @Override
        public void cancel() {
        }
    }
}
