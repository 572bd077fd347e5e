/*
 * Java handle onto a native bookmark model, identified by the pointer held in nativePtr. Each
 * instance method passes its arguments and that pointer to a matching static native method, so all
 * model state lives on the native side and nodes come back as BookmarkNode wrappers. Observers are
 * registered through addObserver, which stores the native handle it gets back in the observer.
 * removeObserver later passes that same handle back, so an observer must be added before it is
 * removed.
 */
package com.opera.android.bookmarks;

import com.opera.android.utilities.GURL;

import org.chromium.base.annotations.CalledByNative;

public class BookmarkModel {

    /**
     * Identity of this wrapper: equals and hashCode use only this value, so two wrappers built for
     * the same native model compare equal.
     */
    public final long nativePtr;

    public BookmarkModel(long nativeBookmarkModel) {
        nativePtr = nativeBookmarkModel;
    }

    /**
     * Called from native code to wrap a model pointer; it builds a new wrapper on each call rather
     * than reusing one.
     */
    @CalledByNative
    public static BookmarkModel create(long nativePtr) {
        return new BookmarkModel(nativePtr);
    }

    /**
     * Callback set handed to native code in addObserver. Only the two change-batch methods have
     * empty default bodies, so subclasses must implement the rest.
     */
    public static abstract class Observer {
        /**
         * Handle returned by nativeAddObserver; addObserver sets it, and removeObserver passes it
         * to native code and then resets it to 0.
         */
        public long nativePtr;

        public abstract void bookmarkModelLoaded(final boolean ids_reassigned);

        public void extensiveBookmarkChangesBeginning() {
        }

        public void extensiveBookmarkChangesEnded() {
        }

        abstract public void bookmarkNodeMoved(
                final BookmarkNode oldParent,
                final int oldIndex,
                final BookmarkNode newParent,
                final int newIndex);
        abstract public void bookmarkNodeAdded(final BookmarkNode parent, final int index);
        abstract public void bookmarkNodeRemoved(
                final BookmarkNode parent,
                final int index,
                final BookmarkNode node);
        abstract public void bookmarkAllUserNodesRemoved();
        abstract public void bookmarkNodeChanged(final BookmarkNode node);
        abstract public void bookmarkNodeChildrenReordered(final BookmarkNode node);
    }

    public BookmarkNode getNodeById(final long id) {
        return nativeGetBookmarkNodeById(nativePtr, id);
    }

    public BookmarkNode addFolder(final BookmarkNode parent, final int index, final String title) {
        return nativeAddFolder(nativePtr, parent, index, title);
    }

    public BookmarkNode addUrl(
            final BookmarkNode parent,
            final int index,
            final String title,
            final GURL url) {
        return nativeAddUrl(nativePtr, parent, index, title, url);
    }

    public void commitPendingChanges() {
        nativeCommitPendingChanges(nativePtr);
    }

    /**
     * The handle is stored in the observer after registration so removeObserver can later name the
     * same native observer.
     */
    public void addObserver(final Observer observer) {
        long nativeObserver = nativeAddObserver(nativePtr, observer);
        observer.nativePtr = nativeObserver;
    }

    public void removeNode(final BookmarkNode node) {
        nativeRemove(nativePtr, node);
    }

    public void moveNode(final BookmarkNode node, final BookmarkNode newParentNode, final int index) {
        nativeMove(nativePtr, node, newParentNode, index);
    }

    public void setUrl(final BookmarkNode node, final GURL url) {
        nativeSetUrl(nativePtr, node, url);
    }

    public void setTitle(final BookmarkNode node, final String title) {
        nativeSetTitle(nativePtr, node, title);
    }

    public BookmarkNode getBookmarkBarNode() {
        return nativeGetBookmarkBarNode(nativePtr);
    }

    public void removeObserver(final Observer observer) {
        // Uses the observer's stored handle, not the Java object, so the observer must have gone
        // through addObserver first; after this call its handle is 0.
        nativeRemoveObserver(nativePtr, observer.nativePtr);
        observer.nativePtr = 0;
    }

    public BookmarkNode getUnsortedNode() {
        return nativeGetUnsortedNode(nativePtr);
    }

    public BookmarkNode getUserRootNode() {
        return nativeGetUserRootNode(nativePtr);
    }

    public BookmarkNode getSyncNode() {
        return nativeGetSyncNode(nativePtr);
    }

    public boolean isLoaded() {
        return nativeIsLoaded(nativePtr);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof BookmarkModel && ((BookmarkModel) obj).nativePtr == nativePtr;
    }

    @Override
    public int hashCode() {
        // The cast keeps only the low 32 bits of the pointer; equal pointers still give equal
        // hashes, in line with equals.
        return (int) nativePtr;
    }

    /**
     * These natives take the model pointer explicitly as their first argument, and the instance
     * methods above always pass their own nativePtr there.
     */
    public static native BookmarkNode nativeGetBookmarkNodeById(long nativeBookmarkModel,
                                                                long id);
    public static native BookmarkNode nativeAddFolder(long nativeBookmarkModel,
                                                      BookmarkNode parent,
                                                      int index,
                                                      String title);
    public static native BookmarkNode nativeAddUrl(long nativeBookmarkModel,
                                                   BookmarkNode parent,
                                                   int index,
                                                   String title,
                                                   GURL url);
    public static native void nativeCommitPendingChanges(long nativeBookmarkModel);
    public static native long nativeAddObserver(long nativeBookmarkModel, Observer observer);
    public static native void nativeRemoveObserver(
            long nativeBookmarkModel,
            long nativeObserver);
    public static native void nativeRemove(long nativeBookmarkModel, BookmarkNode node);
    public static native void nativeMove(
            long nativeBookmarkModel,
            BookmarkNode node,
            BookmarkNode new_parent,
            int index);
    public static native void nativeSetUrl(long nativeBookmarkModel,
                                           BookmarkNode node,
                                           GURL url);
    public static native void nativeSetTitle(long nativeBookmarkModel,
                                             BookmarkNode node,
                                             String title);
    public static native boolean nativeIsLoaded(long nativeBookmarkModel);
    public static native BookmarkNode nativeGetBookmarkBarNode(long nativeBookmarkModel);
    public static native BookmarkNode nativeGetUnsortedNode(long nativeBookmarkModel);
    public static native BookmarkNode nativeGetUserRootNode(long nativeBookmarkModel);
    public static native BookmarkNode nativeGetSyncNode(long nativeBookmarkModel);
}
