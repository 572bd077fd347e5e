/*
 * Java handle onto a native bookmark node, identified by the pointer held in nativePtr. Each
 * accessor passes that pointer to a static native method and returns its result. Native code
 * creates wrappers through create and reads the pointer back through getPtr when a node reaches it
 * as an argument.
 */
package com.opera.android.bookmarks;

import com.opera.android.utilities.GURL;

import org.chromium.base.annotations.CalledByNative;

public class BookmarkNode {
    public final long nativePtr;

    public BookmarkNode(long nativeBookmarkNode) {
        nativePtr = nativeBookmarkNode;
    }

    @CalledByNative
    public static BookmarkNode create(long nativeBookmarkNode) {
        return new BookmarkNode(nativeBookmarkNode);
    }

    /**
     * Lets native code read the pointer back from a BookmarkNode object passed to it as an
     * argument.
     */
    @CalledByNative
    private long getPtr() {
        return nativePtr;
    }

    public boolean hasAncestor(BookmarkNode node) {
        // node must be non-null, since its pointer is read before the native call.
        return nativeHasAncestor(nativePtr, node.nativePtr);
    }

    public long getId() {
        return nativeGetId(nativePtr);
    }

    public BookmarkNode getChild(int index) {
        return nativeGetChild(nativePtr, index);
    }

    public BookmarkNode getParent() {
        return nativeGetParent(nativePtr);
    }

    public GURL getUrl() {
        return nativeGetUrl(nativePtr);
    }

    public boolean isFolder() {
        return nativeIsFolder(nativePtr);
    }

    public String getTitle() {
        return nativeGetTitle(nativePtr);
    }

    public int getSize() {
        return nativeGetSize(nativePtr);
    }

    public long getDateFolderModified() {
        return nativeGetDateFolderModified(nativePtr);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality by pointer, so separate wrappers of the same native node are equal; hashCode
        // truncates the same pointer to an int to match.
        return obj instanceof BookmarkNode && ((BookmarkNode) obj).nativePtr == nativePtr;
    }

    @Override
    public int hashCode() {
        return (int) nativePtr;
    }

    public static native boolean nativeHasAncestor(long nativeBookmarkNode, long node);
    public static native long nativeGetId(long nativeBookmarkNode);
    public static native BookmarkNode nativeGetChild(long nativeBookmarkNode, int index);
    public static native BookmarkNode nativeGetParent(long nativeBookmarkNode);
    public static native GURL nativeGetUrl(long nativeBookmarkNode);
    public static native boolean nativeIsFolder(long nativeBookmarkNode);
    public static native String nativeGetTitle(long nativeBookmarkNode);
    public static native int nativeGetIndexOf(long nativeBookmarkNode, long node);
    public static native int nativeGetSize(long nativeBookmarkNode);
    public static native long nativeGetDateFolderModified(long nativeBookmarkNode);
}
