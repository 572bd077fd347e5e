package unnamed;

import android.content.res.Resources;

/**
 * A row of the bookmarks list: the bookmark or folder it shows and the kind of row (a bookmark, the
 * link to the parent folder, a special folder, an Android bookmark offered for import or a section
 * header), with the row's selection, highlight and busy state.
 */
public class BookmarkEntry {

    public enum BookmarkKind {
        NORMAL(false, false, true),
        PARENT_FOLDER(true, true, false),
        BOOKMARKS_BAR_FOLDER(true, true, false),
        ANDROID_BOOKMARKS_FOLDER(true, true, false),
        ANDROID_BOOKMARK(false, true, true),
        HEADER(false, true, false);

        public final boolean isFolder;
        /**
         * The row cannot be swiped away.
         */
        public final boolean undismissable;
        /**
         * The row can be selected (to move, remove or import it).
         */
        public final boolean selectable;

        BookmarkKind(boolean isFolder, boolean undismissable, boolean selectable) {
            this.isFolder = isFolder;
            this.undismissable = undismissable;
            this.selectable = selectable;
        }
    }

    /**
     * An Android bookmark offered for import; selected when it is imported already.
     */
    public static class Wrapper extends BookmarkEntry {
        public Wrapper(Bookmark node, boolean selected, Object parent) {
            super(node, BookmarkKind.ANDROID_BOOKMARK);
            this.selected = selected;
            this.parent = parent;
        }
    }

    /**
     * The node the row was made for.
     */
    public final Bookmark data;
    /**
     * The node as last loaded; replaced when the bookmark changes.
     */
    public Bookmark node;
    public final BookmarkKind kind;
    public Object parent;
    public boolean selected;
    public boolean highlighted;
    public boolean busy;
    public BookmarkMover mover;

    public BookmarkEntry(Bookmark node, BookmarkKind kind) {
        this.data = node;
        this.node = node;
        this.kind = kind;
    }

    public static BookmarkEntry wrap(Bookmark node) {
        return new BookmarkEntry(node, BookmarkKind.NORMAL);
    }

    public long getId() {
        return node.getId();
    }

    public boolean isFolder() {
        return node.isFolder();
    }

    /**
     * The special rows stay in place when the list is sorted or emptied.
     */
    public boolean isFixed() {
        return kind != BookmarkKind.NORMAL;
    }

    public boolean isSelectable() {
        return kind.selectable;
    }

    /**
     * Folder titles are localized when they name a predefined folder; a bookmark without a title
     * shows its address.
     */
    public String getTitle(Resources resources) {
        if (kind == BookmarkKind.HEADER) {
            return node.getTitle();
        }
        if (node.isFolder()) {
            return BookmarkUtils.getFolderTitle((ExpandableNode) node, resources);
        }
        return BookmarkUtils.getBookmarkTitle((BookmarkItem) node);
    }

    /**
     * Rows are equal when they are of the same kind and show the same node.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BookmarkEntry)) {
            return false;
        }
        BookmarkEntry other = (BookmarkEntry) o;
        return kind == other.kind && getId() == other.getId();
    }

    @Override
    public int hashCode() {
        return (int) (getId() ^ (getId() >>> 32)) * 31 + kind.ordinal();
    }
}
