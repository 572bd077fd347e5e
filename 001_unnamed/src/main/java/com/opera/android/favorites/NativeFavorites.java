/*
 * Wraps a native favorites model, identified by an opaque long handle, in a Java object whose
 * instance methods each forward the call, with that handle, to a static native method. Native code
 * builds the wrapper through create. The tree nodes handed back are NativeFolder, NativeFavorite
 * and NativeSavedPage objects, and each carries its own native pointer. addObserver stores the
 * native registration handle on the observer so that removeObserver can release it later. Creation
 * methods that take a parent folder pass that folder's nativePointer, so the folder must still
 * refer to a live native node.
 */
package com.opera.android.favorites;

import com.opera.android.utilities.GURL;

import org.chromium.base.annotations.CalledByNative;

public class NativeFavorites {
    /**
     * Opaque pointer to the native model. It is final, so a wrapper never changes which native
     * object it addresses, and every forwarding method below passes it as the first argument.
     */
    public final long handle;

    /**
     * Entry point for native code to wrap an existing model pointer. It does no checking, so a
     * zero handle produces a wrapper whose calls all pass zero.
     */
    @CalledByNative
    public static NativeFavorites create(long handle) {
        return new NativeFavorites(handle);
    }

    public NativeFavorites(long handle) {
        this.handle = handle;
    }

    /**
     * Callback set for model events, and subclasses must implement every method. handle is written
     * by addObserver and reset by removeObserver, so one instance tracks one registration at a
     * time; adding it to a second model overwrites the earlier value.
     */
    public static abstract class Observer {
        public long handle;

        public abstract void onLoaded();
        public abstract void onReady();

        /**
         * Change callbacks identify a node by its id plus its parent id and its index within that
         * parent. onMoved reports both the old position and the new one.
         */
        public abstract void onAdded(long id, long parentId, int index);
        public abstract void onMoved(long id,
                long oldParent, int oldIndex, long newParent, int newIndex);
        public abstract void onRemoved(
                long id, long parentId, int index, int type, boolean canUndo);
        /**
         * mask is passed through as a plain int, and nothing on the Java side interprets its bits.
         */
        public abstract void onChanged(long id, long parentId, int index, int mask);
        public abstract void onPartnerContentActivated(long id, long parentId);
    }

    /**
     * Keeps the returned registration handle on the observer. removeObserver needs that value, so
     * the same instance must be passed to both calls.
     */
    public void addObserver(Observer observer) {
        observer.handle = nativeAddObserver(this.handle, observer);
    }

    /**
     * Releases the registration by its stored handle, then zeroes the field. A second call on the
     * same observer therefore passes zero to native code.
     */
    public void removeObserver(Observer observer) {
        nativeRemoveObserver(observer.handle);
        observer.handle = 0;
    }

    public void setBaseDirectory(String directory) {
        nativeSetBaseDirectory(this.handle, directory);
    }

    public void setSavedPageDirectory(String directory) {
        nativeSetSavedPageDirectory(this.handle, directory);
    }

    public void setFeedsTitle(String title) {
        nativeSetFeedsTitle(this.handle, title);
    }

    public void setFeedsEnabled(boolean enabled) {
        nativeSetFeedsEnabled(this.handle, enabled);
    }

    public void setRequestThumbnailSize(int thumbSize) {
        nativeSetRequestThumbnailSize(this.handle, thumbSize);
    }

    /**
     * The returned wrapper is built by native code; this method only forwards the id.
     */
    public NativeFavorite getFavorite(long id) {
        return nativeGetFavorite(this.handle, id);
    }

    public NativeFolder getDevicesRoot() {
        return nativeGetDevicesRoot(this.handle);
    }

    public long getDevicesRootId() {
        return nativeGetDevicesRootId(this.handle);
    }

    public NativeFolder getLocalRoot() {
        return nativeGetLocalRoot(this.handle);
    }

    public NativeFolder getSavedPages() {
        return nativeGetSavedPages(this.handle);
    }

    public boolean isBookmarksFolder(long id) {
        return nativeIsBookmarksFolder(this.handle, id);
    }

    public boolean isFeeds(long id) {
        return nativeIsFeeds(this.handle, id);
    }

    public boolean isLocal(long id) {
        return nativeIsLocal(this.handle, id);
    }

    public boolean isSavedPages(long id) {
        return nativeIsSavedPages(this.handle, id);
    }

    /**
     * Asks the native model to persist its pending state, since the Java side holds no data of its
     * own to write.
     */
    public void flush() {
        nativeFlush(this.handle);
    }

    /**
     * isLoaded and isReady are queried from native code on every call, and no state is cached in
     * Java.
     */
    public boolean isLoaded() {
        return nativeIsLoaded(this.handle);
    }

    public boolean isReady() {
        return nativeIsReady(this.handle);
    }
    
    public void remove(long id) {
        nativeRemove(this.handle, id);
    }

    /**
     * Only parentFolder.nativePointer is passed on, so a null parentFolder throws
     * NullPointerException before reaching native code. index places the new entry within that
     * folder.
     */
    public NativeFavorite createFavorite(
            NativeFolder parentFolder, int index, String title, GURL url) {
        return nativeCreateFavorite(
                this.handle, parentFolder.nativePointer, index, title, url);
    }

    /**
     * Handles the parent folder the same way as createFavorite. Here the URL is a plain String,
     * and the image bytes, channel, partner id and flags are forwarded unchanged.
     */
    public NativeFavorite createPartnerContent(NativeFolder parentFolder, int index, String title,
            String url, byte[] imageData, int channelId, int partnerId, int flags) {
        return nativeCreatePartnerContent(this.handle, parentFolder.nativePointer, index,
                title, url, imageData, channelId, partnerId, flags);
    }

    /**
     * Takes no parent folder, only an index and a title.
     */
    public NativeFolder createFolder(int index, String title) {
        return nativeCreateFolder(this.handle, index, title);
    }

    public NativeFolder createPartnerGroup(
            int index, String title, byte[] imageData, int partnerId) {
        return nativeCreatePartnerGroup(this.handle, index, title, imageData, partnerId);
    }

    /**
     * Takes neither a parent nor an index. The title, URL and file path are handed to native code
     * as given.
     */
    public NativeSavedPage createSavedPage(String title, GURL url, String file) {
        return nativeCreateSavedPage(this.handle, title, url, file);
    }

    public void updatePartnerGroup(long id, String title, byte[] imageData) {
        nativeUpdatePartnerGroup(this.handle, id, title, imageData);
    }

    public void updatePartnerContent(
            long id, String title, String url, byte[] imageData) {
        nativeUpdatePartnerContent(this.handle, id, title, url, imageData);
    }

    public void removePartnerContent(long id) {
        nativeRemovePartnerContent(this.handle, id);
    }

    public NativeFavorite[] getAllPartnerContent() {
        return nativeGetAllPartnerContent(this.handle);
    }

    public NativeFolder[] getAllPartnerContentFolders() {
        return nativeGetAllPartnerContentFolders(this.handle);
    }

    ///// Native methods

    public static native NativeFavorites nativeGetInstance();
    /**
     * Static native bindings. Each forwarding method above maps to one of these with the model
     * handle first, except nativeRemoveObserver, which takes the observer's registration handle
     * instead. A few entries here have no wrapper and can only be called statically.
     */
    public static native void nativeRemoveObserver(long observer);
    public static native long nativeAddObserver(long handle, Observer observer);
    public static native void nativeSetBaseDirectory(long handle, String directory);
    public static native void nativeSetSavedPageDirectory(long handle, String directory);
    public static native void nativeSetBookmarksFolderTitle(long handle, String title);
    public static native void nativeSetSavedPagesTitle(long handle, String title);
    public static native void nativeSetFeedsTitle(long handle, String title);
    public static native void nativeSetFeedsEnabled(long handle, boolean enabled);
    public static native void nativeSetRequestThumbnailSize(long handle, int thumbSize);
    public static native NativeFolder nativeGetDevicesRoot(long handle);
    public static native long nativeGetDevicesRootId(long handle);
    public static native NativeFolder nativeGetLocalRoot(long handle);
    public static native NativeFolder nativeGetSavedPages(long handle);
    public static native NativeFolder nativeGetBookmarksFolder(long handle);
    public static native NativeFavorite nativeGetFavorite(long handle, long id);
    public static native boolean nativeIsBookmarksFolder(long handle, long id);
    public static native boolean nativeIsFeeds(long handle, long id);
    public static native boolean nativeIsLocal(long handle, long id);
    public static native boolean nativeIsSavedPages(long handle, long id);
    public static native void nativeImportFromCollection();
    public static native void nativeImportFromBream();
    public static native void nativeFlush(long handle);
    public static native boolean nativeIsLoaded(long handle);
    public static native boolean nativeIsReady(long handle);
    public static native void nativeRemove(long handle, long id);
    public static native NativeFolder[] nativeGetAllPartnerContentFolders(long handle);
    public static native NativeFavorite nativeCreateFavorite(
            long handle, long folderHandle, int index, String title, GURL url);
    public static native NativeFolder nativeCreateFolder(
            long handle, int index, String title);
    public static native NativeSavedPage nativeCreateSavedPage(
            long handle, String title, GURL url, String file);
    public static native NativeFolder nativeCreatePartnerGroup(
            long handle, int index, String title, byte[] imageData, int partnerId);
    public static native void nativeUpdatePartnerGroup(
            long handle, long id, String title, byte[] imageData);
    public static native NativeFavorite nativeCreatePartnerContent(long handle, long folderHandle,
            int index, String title, String url, byte[] imageData, int channelId, int partnerId,
            int flags);
    public static native void nativeUpdatePartnerContent(
            long handle, long id, String title, String url, byte[] imageData);
    public static native void nativeRemovePartnerContent(long handle, long id);
    public static native NativeFavorite[] nativeGetAllPartnerContent(long handle);
}
