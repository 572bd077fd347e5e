// Stands in for the native library's bookmark nodes: reads the in-memory tree of ShadowBookmarkModel.
package com.opera.android.bookmarks;

import com.opera.android.utilities.GURL;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BookmarkNode.class)
public class ShadowBookmarkNode {
    static ShadowBookmarkModel.Node node(long p) {
        return ShadowBookmarkModel.nodes().get(p);
    }

    /** A node counts among its own ancestors. */
    @Implementation
    protected static boolean nativeHasAncestor(long p, long ancestor) {
        for (ShadowBookmarkModel.Node n = node(p); n != null; n = n.parent) {
            if (n.id == ancestor) return true;
        }
        return false;
    }

    @Implementation
    protected static long nativeGetId(long p) {
        return node(p).id;
    }

    @Implementation
    protected static BookmarkNode nativeGetChild(long p, int index) {
        return ShadowBookmarkModel.wrap(node(p).children.get(index));
    }

    @Implementation
    protected static BookmarkNode nativeGetParent(long p) {
        return ShadowBookmarkModel.wrap(node(p).parent);
    }

    @Implementation
    protected static GURL nativeGetUrl(long p) {
        String url = node(p).url;
        return url == null ? null : new GURL(url);
    }

    @Implementation
    protected static boolean nativeIsFolder(long p) {
        return node(p).folder;
    }

    @Implementation
    protected static String nativeGetTitle(long p) {
        return node(p).title;
    }

    @Implementation
    protected static int nativeGetIndexOf(long p, long child) {
        ShadowBookmarkModel.Node n = node(p);
        for (int i = 0; i < n.children.size(); i++) {
            if (n.children.get(i).id == child) return i;
        }
        return -1;
    }

    @Implementation
    protected static int nativeGetSize(long p) {
        return node(p).children.size();
    }

    @Implementation
    protected static long nativeGetDateFolderModified(long p) {
        return node(p).dateFolderModified;
    }
}
