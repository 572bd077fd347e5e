package com.opera.android.sync;

import com.opera.android.autocomplete.NativeSuggestionProvider;
import com.opera.android.bookmarks.BookmarkModel;
import com.opera.android.oauth2.OAuth2Account;

import org.chromium.base.annotations.CalledByNative;

import unnamed.AppServices;
import unnamed.EventBus;
import unnamed.SyncController;

/**
 * Static JNI bridge to the native sync engine.
 */
public class NativeSyncManager {

    /**
     * This is an observer that can be notified whenever the sync engine
     * is initialized. (using nativeAddReadyObserver)
     */
    public static abstract class ReadyObserver {
        /**
         * Handle returned by nativeAddReadyObserver.
         */
        public long observerHandle;

        /**
         * Stores the native handle on the observer and hands the same value back, so the caller
         * can keep it and later pass it to nativeRemoveReadyObserver.
         */
        public static long setObserverHandle(ReadyObserver observer, long handle) {
            observer.observerHandle = handle;
            return handle;
        }

        /**
         * Callback from the native side that signals that the sync engine has
         * been successfully initialized and is ready for use.
         */
        public abstract void syncIsReady();
    }

    /**
     * Announces the fact that user has logged out.
     */
    public static native void nativeLoggedOut();

    /**
     * Passes the device id to the native sync engine.
     */
    public static native void nativeSetDeviceId(String deviceId);

    /**
     * Notifies the sync engine of any new invalidations (server push data).
     */
    public static native void nativeInvalidate(int object_source,
                                               String object_id,
                                               long version,
                                               String payload);

    /**
     * Notifies the sync engine that all previous server push data is now void.
     */
    public static native void nativeInvalidateAll();

    /**
     * Builds the model of all tracked sync sessions.
     */
    public static native SyncedSession[] nativeGetSyncedSessions();

    /**
     * Start and finish calls bracket a session restore in the native engine.
     */
    public static native void nativeStartSessionRestore();

    public static native void nativeFinishSessionRestore();

    /**
     * Called by native code to log a message; the message is ignored.
     */
    @CalledByNative
    public static void log(String msg) {
    }

    /**
     * Called from native code when sync needs a login. An OAuth2 account is created only when the
     * push store has none, so repeated requests do not replace an account that already exists.
     */
    @CalledByNative
    public static void requestLogin() {
        SyncController pushStore = AppServices.getPushStore();
        if (pushStore.account == null) {
            pushStore.account = new OAuth2Account(pushStore.new AccountLoginListener());
        }
    }

    /**
     * Registers an observer that is notified once the sync engine is ready.
     * @param observer To be used for the safe shutting down of the sync engine
     * @return Handle that must be retained till {@link #nativeRemoveReadyObserver(long)}
     *         is called
     */
    public static native long nativeAddReadyObserver(ReadyObserver observer);

    /**
     * @param observerHandle should be retrieved from
     *        {@link NativeSyncManager.ReadyObserver#observerHandle}
     */
    public static native void nativeRemoveReadyObserver(long observerHandle);

    public static native void nativeFlush();

    /**
     * Insert a new tab.
     * @param syncId should come from the current session record
     */
    public static native void nativeInsertTab(int syncId, SyncedTabData data);

    /**
     * Update an existing tab.
     * @param syncId should come from the current session record
     */
    public static native void nativeUpdateTab(int syncId, SyncedTabData data);

    /**
     * Sets the active tab.
     * @param syncId should come from the current session record
     */
    public static native void nativeSetActiveTab(int syncId);

    public static native void nativeRemoveTab(int syncId);

    public static native void nativeShutdown();

    public static native String nativeGetDisplayName();

    public static native int nativeGetStatus();

    /**
     * Creates the bookmarks suggestion provider.
     */
    public static native NativeSuggestionProvider nativeCreateBookmarksSuggestionProvider();

    /**
     * Creates the favorites suggestion provider.
     */
    public static native NativeSuggestionProvider nativeCreateFavoritesSuggestionProvider();

    public static native BookmarkModel nativeGetBookmarkModel();

    public static native boolean nativeIsReady();

    /**
     * Called from native code on every status change. The raw status int is forwarded unchanged on
     * the event bus as a SyncStatusEvent.
     */
    @CalledByNative
    public static void statusChanged(int status) {
        EventBus.post(new SyncStatusEvent(status));
    }
}
