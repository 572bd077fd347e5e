/*
 * Wraps a folder node of the native favorites tree. Each method passes the inherited nativePointer
 * to a static native method for child lookup, insertion, size and partner-group data, and children
 * are likewise identified by their own nativePointer.
 */
package com.opera.android.favorites;

import org.chromium.base.annotations.CalledByNative;

public class NativeFolder extends NativeFavorite {
    /**
     * Factory used from native code to wrap a folder pointer.
     */
    @CalledByNative
    public static NativeFolder create(long handle) {
        return new NativeFolder(handle);
    }

    public NativeFolder(long handle) {
        super(handle);
    }

    public int indexOf(long id) {
        return nativeIndexOf(nativePointer, id);
    }

    /**
     * The child is identified only by its native pointer, and index gives its position among this
     * folder's children.
     */
    public void addAt(int index, NativeFavorite favorite) {
        nativeAddAt(nativePointer, index, favorite.nativePointer);
    }

    public void add(NativeFavorite favorite) {
        nativeAdd(nativePointer, favorite.nativePointer);
    }

    /**
     * Passes the other folder's pointer, so both folders are handled natively; the Java wrappers
     * hold no child lists that would need updating.
     */
    public void addAll(NativeFolder folder) {
        nativeAddAll(nativePointer, folder.nativePointer);
    }

    public NativeFavorite getChild(int index) {
        return nativeGetChild(nativePointer, index);
    }

    public void setPartnerGroupId(int partnerGroupId) {
        nativeSetPartnerGroupId(nativePointer, partnerGroupId);
    }

    public int size() {
        return nativeSize(nativePointer);
    }

    /**
     * Answers without a native call, because every instance of this class is a folder.
     */
    @Override
    public boolean isFolder() {
        return true;
    }

    public boolean canTakeMoreChildren() {
        return nativeCanTakeMoreChildren(nativePointer);
    }

    public long getLastModified() {
        return nativeGetLastModified(nativePointer);
    }

    public int getPartnerGroupId() {
        return nativeGetPartnerGroupId(nativePointer);
    }

    ///// Native methods

    public static native int nativeIndexOf(long handle, long id);
    public static native void nativeAddAt(long handle, int index, long child);
    public static native void nativeAdd(long handle, long child);
    public static native void nativeAddAll(long handle, long other);
    public static native boolean nativeCanTakeMoreChildren(long handle);
    public static native NativeFavorite nativeGetChild(long handle, int index);
    public static native int nativeSize(long handle);
    public static native long nativeGetLastModified(long handle);
    public static native int nativeGetPartnerGroupId(long handle);
    public static native void nativeSetPartnerGroupId(long handle, int partnerGroupId);
}
