package unnamed;

import java.util.List;

/**
 * Opens the selected bookmarks in tabs once the user has confirmed opening that many.
 */
public class OpenAllConfirm implements Runnable {
    public final BookmarksFragment fragment;
    public final List<BookmarkItem> items;
    public final boolean isPrivate;

    public OpenAllConfirm(BookmarksFragment fragment, List<BookmarkItem> items, boolean isPrivate) {
        this.fragment = fragment;
        this.items = items;
        this.isPrivate = isPrivate;
    }

    @Override
    public void run() {
        fragment.openInTabs(items, isPrivate);
    }
}
