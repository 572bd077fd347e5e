package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import com.opera.android.bookmarks.BookmarkModel;
import com.opera.android.bookmarks.BookmarkNode;
import com.opera.android.bookmarks.SimpleBookmark;
import com.opera.android.bookmarks.SimpleBookmarkFolder;
import com.opera.android.bookmarks.SimpleBookmarkItem;
import com.opera.mini.nativc.R;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Static helpers for bookmark trees and for the bookmarks of the stock browser.
 */
public final class BookmarkUtils {
    /**
     * Stock browser content provider; only rows with bookmark = 1 are read, so history rows in the
     * same table are skipped.
     */
    public static final Uri BOOKMARKS_URI = Uri.parse("content://browser/bookmarks");

    public static final TitleLocalizer titleLocalizer = new TitleLocalizer();

    /**
     * Set once either loader has touched the cursor; after that checkHasBookmarks answers from
     * hasBookmarks without querying again.
     */
    public static boolean bookmarksLoaded;
    public static boolean hasBookmarks;

    /**
     * Cached flag; it is only recomputed while false, so once true it stays true until
     * updateBookmarkBarState sees an empty bar.
     */
    public static boolean hasBookmarkBar;

    /**
     * Whether the bookmark's id is -1.
     */
    public static boolean isUnsortedFolder(Bookmark bookmark) {
        // Negative ids mark synthetic entries: -1 unsorted, -2 android folder, -4 unsorted
        // placeholder, and -3 downward for stock browser items.
        return bookmark.getId() == -1L;
    }

    /**
     * Whether the bookmark's id is the id of the folder made by {@link #createAndroidFolder(Context)}.
     */
    public static boolean isAndroidFolder(Bookmark bookmark) {
        return bookmark.getId() == -2L;
    }

    /**
     * Whether the expandable item is an instance of {@link NodeBackedBookmarkFolder } and
     * {@link NodeBackedBookmarkFolder#isBookmarksBar()}.
     */
    public static boolean isBookmarkBar(ExpandableNode node) {
        return node instanceof NodeBackedBookmarkFolder && ((NodeBackedBookmarkFolder) node).isBookmarksBar();
    }

    /**
     * Whether the entry is a folder that is the bookmarks bar.
     */
    public static boolean isBookmarkBarFolder(Bookmark bookmark) {
        // Checking isFolder first keeps the ExpandableNode cast from being applied to plain items.
        return bookmark.isFolder() && isBookmarkBar((ExpandableNode) bookmark);
    }

    /**
     * Whether the bookmarks bar contains any {@link Bookmark}(s).
     */
    public static boolean isBookmarkBarLoaded(BookmarkSyncManager bookmarkModel) {
        // Only a false cache triggers a refresh, so a bar that later empties still reports true
        // here.
        if (!hasBookmarkBar) {
            updateBookmarkBarState(bookmarkModel);
        }
        return hasBookmarkBar;
    }

    /**
     * Loads the bookmarks of the stock browser.
     */
    public static List<Bookmark> loadBookmarks(Context context) {
        List<Bookmark> out = new ArrayList<Bookmark>();
        BookmarkCursor bookmarks = new BookmarkCursor(context);
        try {
            // Read before the loop, so an empty or failed query records false and still marks the
            // state as loaded.
            hasBookmarks = bookmarks.hasNext();
            bookmarksLoaded = true;
            while (bookmarks.hasNext()) {
                SimpleBookmarkItem bookmark = bookmarks.next();
                // next() yields null for rows without a url; those are dropped here rather than
                // passed on.
                if (bookmark != null) {
                    out.add(bookmark);
                }
            }
        } finally {
            // Closing in finally releases the database cursor even if building an item throws.
            bookmarks.close();
        }
        return out;
    }

    /**
     * Checks whether the user has any bookmarks (cached after first call).
     */
    public static boolean checkHasBookmarks(Context context) {
        if (bookmarksLoaded) {
            return hasBookmarks;
        }
        BookmarkCursor bookmarks = new BookmarkCursor(context);
        try {
            hasBookmarks = bookmarks.hasNext();
            bookmarksLoaded = true;
        } finally {
            bookmarks.close();
        }
        return hasBookmarks;
    }

    /**
     * Returns the child count of the specified folder, or -1 if {@link ExpandableNode#isLoaded()}
     * is false.
     */
    /**
     * The place of the unsorted bookmarks header in a folder's list: before its first child that
     * is not a folder, or -1 when it holds only folders.
     */
    public static int getPosition(ExpandableNode folder) {
        List<Bookmark> children = folder.getChildren();
        for (int i = 0; i < children.size(); i++) {
            if (!children.get(i).isFolder()) {
                return i;
            }
        }
        return -1;
    }

    public static int getChildCount(ExpandableNode folder) {
        // -1 lets callers tell "not loaded yet" apart from an empty folder, which returns 0.
        if (!folder.isLoaded()) {
            return -1;
        }
        // Only NodeBackedBookmarkFolder exposes a root child count; any other loaded folder reports 0.
        return folder instanceof NodeBackedBookmarkFolder ? ((NodeBackedBookmarkFolder) folder).getRootChildCount() : 0;
    }

    /**
     * Returns the folder below root that directly holds the entry, or null.
     */
    public static <F extends ExpandableNode> F getParent(Bookmark entry, ExpandableNode root) {
        // Depth-first search; returns the first folder that directly holds an equal entry, or null
        // when the entry is root itself or absent.
        for (Bookmark bookmark : root.getChildren()) {
            if (bookmark.equals(entry)) {
                return (F) root;
            }
            if (bookmark.isFolder()) {
                F parent = (F) getParent(entry, (ExpandableNode) bookmark);
                if (parent != null) {
                    return parent;
                }
            }
        }
        return null;
    }

    /**
     * Creates an 'android bookmarks' folder entry.
     */
    public static SimpleBookmarkFolder createAndroidFolder(Context context) {
        String androidTitle = context.getString(R.string.bookmarks_android_bookmarks_title);
        return new SimpleBookmarkFolder(-2L, androidTitle, false);
    }

    /**
     * Creates a placeholder entry for unsorted items.
     */
    public static SimpleBookmark createUnsortedItem(Context context) {
        String unsorted = context.getString(R.string.bookmarks_unsorted_header);
        // The empty url makes this a header row, not a link.
        return SimpleBookmarkItem.createItem(-4L, unsorted, "");
    }

    /**
     * Returns bookmark's title, falling back to its url string when the title is empty.
     */
    public static String getBookmarkTitle(BookmarkItem bookmark) {
        String title = bookmark.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = bookmark.getUrl().spec;
        }
        // Returns "" rather than null when both title and url are missing.
        return title == null ? "" : title;
    }

    /**
     * Returns folder's title, converting a {@link PredefinedFolderTitleResolver} into a properly
     * localized {@link String}.
     */
    public static String getFolderTitle(ExpandableNode folder, Resources res) {
        if (isBookmarkBar(folder)) {
            return res.getString(R.string.bookmarks_bar_folder_label);
        }
        String title = titleLocalizer.resolveTitle(folder.getTitle(), res);
        return title == null ? "" : title;
    }

    /**
     * Wrap all bookmarks inside {@link BookmarkEntry} instances.
     */
    public static List<BookmarkEntry> wrapAll(List<Bookmark> bookmark) {
        final List<BookmarkEntry> wrapped = new ArrayList<BookmarkEntry>(bookmark.size());
        for (Bookmark entry : bookmark) {
            wrapped.add(BookmarkEntry.wrap(entry));
        }
        return wrapped;
    }

    /**
     * Unwrap all bookmarks from {@link BookmarkEntry} instances.
     */
    public static List<Bookmark> unwrapAll(List<BookmarkEntry> bookmarks) {
        final List<Bookmark> wrapped = new ArrayList<Bookmark>(bookmarks.size());
        for (BookmarkEntry bookmark : bookmarks) {
            wrapped.add(bookmark.node);
        }
        return wrapped;
    }

    /**
     * Flattens any bookmark folders. Returned collection will only hold actual items.
     */
    public static List<BookmarkItem> flattenBookmarks(Bookmark... bookmarks) {
        // A varargs call with no entries yields an empty list.
        return flattenToBookmarks(Arrays.asList(bookmarks));
    }

    /**
     * Flattens any bookmark folders. Returned collection will only hold actual items.
     */
    public static List<BookmarkItem> flattenToBookmarks(List<Bookmark> bookmarks) {
        final List<BookmarkItem> out = new ArrayList<BookmarkItem>();
        for (Bookmark entry : bookmarks) {
            if (entry.isFolder()) {
                // Recursion descends into nested folders, so items at every depth appear in tree
                // order and the folders themselves are omitted.
                out.addAll(flattenToBookmarks(((ExpandableNode) entry).getChildren()));
            } else {
                out.add((BookmarkItem) entry);
            }
        }
        return out;
    }

    /**
     * @param id The id of bookmark/folder to retrieve.
     * @return Will traverse tree and return first bookmark matching id.
     */
    public static Bookmark findById(long id, ExpandableNode root, boolean recursive) {
        // With recursive false only direct children are compared; otherwise the first depth-first
        // match wins.
        for (Bookmark child : root.getChildren()) {
            if (child.getId() == id) {
                return child;
            }
            if (child.isFolder() && recursive) {
                Bookmark folder = findById(id, (ExpandableNode) child, true);
                if (folder != null) {
                    return folder;
                }
            }
        }
        return null;
    }

    public static void removeFromModel(BookmarkModel mModel, BookmarkNode node) {
        mModel.removeNode(node);
    }

    /**
     * Updates the cached state of whether the bookmarks bar has any children; returns true if it changed.
     */
    public static boolean updateBookmarkBarState(BookmarkSyncManager bookmarkModel) {
        NodeBackedBookmarkFolder bookmarkBar = bookmarkModel.getBookmarksBar();
        // The bar counts as non-empty when it or its otherNode holds any entry, e.g. 0 root
        // children plus 3 in otherNode gives true.
        int childCount = bookmarkBar.getRootChildCount();
        if (bookmarkBar.otherNode != null) {
            childCount += bookmarkBar.otherNode.getSize();
        }
        boolean hasChildren = childCount != 0;
        // The return value reports a change only, so callers can refresh just when the cached flag
        // flips.
        if (hasBookmarkBar != hasChildren) {
            hasBookmarkBar = hasChildren;
            return true;
        }
        return false;
    }

    /**
     * Cursor implementation that iterates over the stock browser bookmarks.
     */
    public static class BookmarkCursor implements Iterator<SimpleBookmarkItem>, Closeable {
        public Cursor cursor;

        public int urlColumn;
        public int titleColumn;

        public int offset;

        public BookmarkCursor(Context context) {
            final String[] columns = new String[] {"title", "url"};
            try {
                cursor = context.getContentResolver().query(BOOKMARKS_URI, columns,
                        "bookmark = 1", null, null);
                // A null cursor or empty result leaves cursor null or positioned after last, and
                // hasNext then returns false.
                if (cursor != null && cursor.moveToFirst()) {
                    titleColumn = cursor.getColumnIndex("title");
                    urlColumn = cursor.getColumnIndex("url");
                    // Might as well move as far as possible until we stumble upon a useful url.
                    while (TextUtils.isEmpty(cursor.getString(urlColumn)) && cursor.moveToNext());
                }
            } catch (SQLiteException e) {
                // Provider failures are swallowed and the cursor is closed, so loaders see no
                // bookmarks instead of a crash; any other throwable is rethrown after closing.
                close();
            } catch (SecurityException e) {
                close();
            } catch (IllegalArgumentException e) {
                close();
            } catch (Throwable e) {
                close();
                throw e;
            }
        }

        @Override
        public boolean hasNext() {
            // Also false after close(), because close() nulls the cursor.
            return cursor != null && !cursor.isAfterLast();
        }

        @Override
        public SimpleBookmarkItem next() {
            final String title = cursor.getString(titleColumn);
            final String url = cursor.getString(urlColumn);
            SimpleBookmarkItem bookmark = null;
            if (!TextUtils.isEmpty(url)) {
                // Ids run -3, -5, -6 and so on per valid row, skipping the unsorted placeholder's
                // -4 and keeping them distinct from each other and below the fixed -1 and -2 ids.
                bookmark = SimpleBookmarkItem.createItem(offset == 0 ? -3L : -4L - offset, title, url);
                offset++;
            }
            // The cursor advances even for rows without a url, so callers must accept a null
            // result.
            cursor.moveToNext();
            return bookmark;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void close() {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
    }

    /**
     * Utility class to resolve the titles of predefined folders.
     */
    public static class TitleLocalizer extends PredefinedFolderTitleResolver {
        public TitleLocalizer() {
        }
    }
}
