// Stands in for the native library's favorite folders: their children in the in-memory tree of
// ShadowNativeFavorites.
package com.opera.android.favorites;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeFolder.class)
public class ShadowNativeFolder {
    static final int MAX_CHILDREN = 1000;

    @Implementation
    protected static int nativeIndexOf(long p, long id) {
        return ShadowNativeFavorites.node(p).children.indexOf(id);
    }

    @Implementation
    protected static void nativeAddAt(long p, int index, long child) {
        ShadowNativeFavorites.move(child, p, index);
    }

    @Implementation
    protected static void nativeAdd(long p, long child) {
        ShadowNativeFavorites.move(child, p, -1);
    }

    /** Moves the other folder's children to the end of this one; the other folder is removed. */
    @Implementation
    protected static void nativeAddAll(long p, long other) {
        ShadowNativeFavorites.Node o = ShadowNativeFavorites.node(other);
        while (!o.children.isEmpty()) ShadowNativeFavorites.move(o.children.get(0), p, -1);
        ShadowNativeFavorites.remove(other);
    }

    @Implementation
    protected static boolean nativeCanTakeMoreChildren(long p) {
        return ShadowNativeFavorites.node(p).children.size() < MAX_CHILDREN;
    }

    @Implementation
    protected static NativeFavorite nativeGetChild(long p, int index) {
        return ShadowNativeFavorites.wrap(ShadowNativeFavorites.node(p).children.get(index));
    }

    @Implementation
    protected static int nativeSize(long p) {
        return ShadowNativeFavorites.node(p).children.size();
    }

    @Implementation
    protected static long nativeGetLastModified(long p) {
        return ShadowNativeFavorites.node(p).lastModified;
    }

    @Implementation
    protected static int nativeGetPartnerGroupId(long p) {
        return ShadowNativeFavorites.node(p).partnerGroupId;
    }

    @Implementation
    protected static void nativeSetPartnerGroupId(long p, int partnerGroupId) {
        ShadowNativeFavorites.node(p).partnerGroupId = partnerGroupId;
    }
}
