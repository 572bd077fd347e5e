// Stands in for the native sync engine of the first commit's native library and the sync server
// behind it: ready at once, signed out until an account's token is handed to it
// (OAuth2Account.nativeLogin), then syncing as that account. The server's side (the account's other
// devices with their open tabs and speed dials, and the account's bookmarks) is kept here; each
// sync merges the server's bookmarks into the one bookmark model (ShadowBookmarkModel) and uploads
// the local ones, puts each other device's speed dials in its folder under the favorites' devices
// root and uploads the local speed dials. It keeps the tabs it is told of; its bookmark and
// synced-favorite suggestion providers answer with no suggestions. Named by class name, so it
// compiles while NativeSyncManager is still out of the compile set.
package com.opera.android.sync;

import android.os.Handler;
import android.os.Looper;

import com.opera.android.bookmarks.BookmarkModel;
import com.opera.android.bookmarks.BookmarkNode;
import com.opera.android.bookmarks.ShadowBookmarkModel;
import com.opera.android.favorites.ShadowNativeFavorites;
import com.opera.android.utilities.GURL;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Implements(className = "com.opera.android.sync.NativeSyncManager")
public class ShadowNativeSyncManager {
    static final int STATUS_SIGNED_OUT = 0;
    static final int STATUS_SYNCING = 1;

    static Object application;
    static int status;
    static String displayName;
    static String deviceId;
    static int activeTab;
    static long nextObserver;
    static final Map<Long, Object> readyObservers = new LinkedHashMap<>();
    static final Map<Integer, SyncedTabData> tabs = new LinkedHashMap<>();

    /** Another device of the account, as the server holds what it uploaded. */
    static class Device {
        final String tag;
        final String name;
        final int platform;
        final long windowId;
        final long modified = System.currentTimeMillis();
        final List<String[]> tabs = new ArrayList<>();
        final List<String[]> speedDials = new ArrayList<>();

        Device(String tag, String name, int platform, long windowId) {
            this.tag = tag;
            this.name = name;
            this.platform = platform;
            this.windowId = windowId;
        }
    }

    static final Map<String, Device> serverDevices = new LinkedHashMap<>();
    static final List<String[]> serverBookmarks = new ArrayList<>();
    static final List<String[]> serverSpeedDials = new ArrayList<>();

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

    /** The server's record of another device of the account: its open tabs and speed dials, each {title, url}. */
    public static void serverDevice(String name, int platform, String[][] openTabs, String[][] speedDials) {
        ensureCurrent();
        Device device = new Device("session-" + (serverDevices.size() + 1), name, platform, serverDevices.size() + 1);
        device.tabs.addAll(List.of(openTabs));
        device.speedDials.addAll(List.of(speedDials));
        serverDevices.put(device.tag, device);
    }

    /** A bookmark of the account on the server, {title, url}. */
    public static void serverBookmark(String title, String url) {
        ensureCurrent();
        serverBookmarks.add(new String[] {title, url});
    }

    /** The account's bookmarks on the server, {title, url}. */
    public static List<String[]> serverBookmarks() {
        ensureCurrent();
        return serverBookmarks;
    }

    /** The speed dials this device uploaded, {title, url}. */
    public static List<String[]> serverSpeedDials() {
        ensureCurrent();
        return serverSpeedDials;
    }

    /** What the engine does with an account's token: signs in to the server, syncs, reports the new status. */
    public static void signIn(String username, String token) {
        ensureCurrent();
        if (token == null || token.isEmpty()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            displayName = username;
            status = STATUS_SYNCING;
            sync();
            NativeSyncManager.statusChanged(status);
        });
    }

    static void sync() {
        if (status != STATUS_SYNCING) {
            return;
        }
        BookmarkModel model = new BookmarkModel(ShadowBookmarkModel.MODEL);
        List<String[]> local = new ArrayList<>();
        collect(model.getSyncNode(), local);
        Set<String> localUrls = new HashSet<>();
        for (String[] b : local) localUrls.add(b[1]);
        Set<String> serverUrls = new HashSet<>();
        for (String[] b : serverBookmarks) serverUrls.add(b[1]);
        for (String[] b : new ArrayList<>(serverBookmarks)) {
            if (!localUrls.contains(b[1])) {
                BookmarkNode root = model.getUserRootNode();
                model.addUrl(root, root.getSize(), b[0], new GURL(b[1]));
            }
        }
        for (String[] b : local) {
            if (!serverUrls.contains(b[1])) serverBookmarks.add(b);
        }
        for (Device device : serverDevices.values()) {
            ShadowNativeFavorites.syncDeviceFolder(device.name, device.speedDials);
        }
        serverSpeedDials.clear();
        serverSpeedDials.addAll(ShadowNativeFavorites.localSpeedDials());
    }

    static void collect(BookmarkNode node, List<String[]> out) {
        for (int i = 0; i < node.getSize(); i++) {
            BookmarkNode child = node.getChild(i);
            if (child.isFolder()) {
                collect(child, out);
            } else {
                out.add(new String[] {child.getTitle(), child.getUrl().toString()});
            }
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
        serverDevices.clear();
        serverBookmarks.clear();
        serverSpeedDials.clear();
    }

    @Implementation
    protected static void nativeLoggedOut() {
        ensureCurrent();
        status = STATUS_SIGNED_OUT;
        displayName = null;
        for (Device device : serverDevices.values()) {
            ShadowNativeFavorites.removeDeviceFolder(device.name);
        }
        new Handler(Looper.getMainLooper()).post(() -> NativeSyncManager.statusChanged(status));
    }

    @Implementation
    protected static void nativeSetDeviceId(String id) {
        ensureCurrent();
        deviceId = id;
    }

    @Implementation
    protected static void nativeInvalidate(int source, String id, long version, String payload) {
        ensureCurrent();
        sync();
    }

    @Implementation
    protected static void nativeInvalidateAll() {
        ensureCurrent();
        sync();
    }

    @Implementation
    protected static SyncedSession[] nativeGetSyncedSessions() {
        ensureCurrent();
        if (status != STATUS_SYNCING) {
            return new SyncedSession[0];
        }
        List<SyncedSession> sessions = new ArrayList<>();
        for (Device device : serverDevices.values()) {
            sessions.add(SyncedSession.create(device.tag, device.name, device.platform, device.modified));
        }
        return sessions.toArray(new SyncedSession[0]);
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
        ensureCurrent();
        sync();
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
