/*
 * Adapts a non-folder bookmark node to a BookmarkItem, naming it by its title or, when the title
 * is empty, by its URL spec, and caching the URL object between calls.
 */
package unnamed;

import android.text.TextUtils;

import com.opera.android.bookmarks.BookmarkNode;

public class BookmarkLeaf extends NodeBackedBookmark implements BookmarkItem {

    public BookmarkUrl cachedUrl;

    public BookmarkLeaf(BookmarkNode node) {
        super(node);
    }

    public static BookmarkLeaf wrap(BookmarkNode bookmark) {
        return new BookmarkLeaf(bookmark);
    }

    @Override
    public boolean isFolder() {
        return false;
    }

    @Override
    public String getDisplayName() {
        String title = this.getTitle();

        if (!TextUtils.isEmpty(title)) {
            return normalizeName(title);
        } else {
            String url = this.getUrl().spec;
            return normalizeName(url);
        }
    }

    @Override
    public BookmarkUrl getUrl() {
        // The cache is reused only while its spec still equals the node's current URL string, so
        // an edited bookmark gets a fresh match on the next call.
        if (this.cachedUrl != null && this.cachedUrl.getSpec().equals(this.getNode().getUrl().toString())) {
            return this.cachedUrl;
        } else {
            this.cachedUrl = AppUtils2.matchSearchEngine(this.getNode().getUrl());
            return this.cachedUrl;
        }
    }
}
