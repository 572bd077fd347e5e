// Stands in for the native library's favorite items: reads and writes the in-memory tree of
// ShadowNativeFavorites.
package com.opera.android.favorites;

import com.opera.android.utilities.GURL;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeFavorite.class)
public class ShadowNativeFavorite {
    static ShadowNativeFavorites.Node node(long p) {
        return ShadowNativeFavorites.node(p);
    }

    @Implementation
    protected static void nativeActivated(long p) {
    }

    @Implementation
    protected static String nativeGetGuid(long p) {
        return node(p).guid;
    }

    @Implementation
    protected static int nativeGetPartnerActivationCount(long p) {
        return node(p).partnerActivationCount;
    }

    @Implementation
    protected static int nativeGetPartnerChecksum(long p) {
        return node(p).partnerChecksum;
    }

    @Implementation
    protected static int nativeGetPartnerId(long p) {
        return node(p).partnerId;
    }

    @Implementation
    protected static long nativeGetParent(long p) {
        return node(p).parent;
    }

    @Implementation
    protected static boolean nativeCanChangeParent(long p) {
        return ShadowNativeFavorites.nativeIsLocal(ShadowNativeFavorites.HANDLE, p)
                && node(p).type != ShadowNativeFavorites.SAVED_PAGE;
    }

    @Implementation
    protected static boolean nativeCanChangeTitle(long p) {
        return ShadowNativeFavorites.nativeIsLocal(ShadowNativeFavorites.HANDLE, p);
    }

    @Implementation
    protected static boolean nativeCanTransformToFolder(long p) {
        return node(p).type == ShadowNativeFavorites.FAVORITE
                && ShadowNativeFavorites.nativeIsLocal(ShadowNativeFavorites.HANDLE, p);
    }

    @Implementation
    protected static boolean nativeIsPartnerContent(long p) {
        return node(p).partnerContent;
    }

    @Implementation
    protected static void nativeSetPartnerActivationCount(long p, int count) {
        node(p).partnerActivationCount = count;
    }

    @Implementation
    protected static void nativeSetPartnerChecksum(long p, int checksum) {
        node(p).partnerChecksum = checksum;
    }

    @Implementation
    protected static void nativeSetPartnerId(long p, int partnerId) {
        node(p).partnerId = partnerId;
    }

    @Implementation
    protected static void nativeSetTitle(long p, String title) {
        ShadowNativeFavorites.Node n = node(p);
        if (title == null ? n.title == null : title.equals(n.title)) return;
        n.title = title;
        ShadowNativeFavorites.changed(n, ShadowNativeFavorites.CHANGED_TITLE);
    }

    @Implementation
    protected static void nativeSetUrl(long p, GURL url) {
        ShadowNativeFavorites.Node n = node(p);
        String spec = ShadowNativeFavorites.spec(url);
        if (spec == null ? n.url == null : spec.equals(n.url)) return;
        n.url = spec;
        ShadowNativeFavorites.changed(n, ShadowNativeFavorites.CHANGED_URL);
    }

    @Implementation
    protected static long nativeGetId(long p) {
        return node(p).id;
    }

    @Implementation
    protected static String nativeGetTitle(long p) {
        return node(p).title;
    }

    @Implementation
    protected static String nativeGetUrl(long p) {
        return node(p).url;
    }

    @Implementation
    protected static int nativeGetPartnerChannel(long p) {
        return node(p).partnerChannel;
    }

    @Implementation
    protected static void nativeSetPartnerChannel(long p, int channel) {
        node(p).partnerChannel = channel;
    }

    @Implementation
    protected static String nativeGetThumbnailPath(long p) {
        return null;
    }
}
