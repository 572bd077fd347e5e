package unnamed;

import com.opera.android.bookmarks.BookmarkNode;

/**
 * A bookmark or folder of the bookmark model, backed by its node; entries made for one node are
 * equal.
 */
public abstract class NodeBackedBookmark implements Bookmark {
    public final BookmarkNode node;
    public final long id;

    public NodeBackedBookmark(BookmarkNode node) {
        this.node = node;
        this.id = node.getId();
    }

    public static NodeBackedBookmark forNode(BookmarkNode node) {
        return node.isFolder() ? NodeBackedBookmarkFolder.forNode(node) : BookmarkLeaf.wrap(node);
    }

    public static BookmarkSyncManager getModelImpl() {
        return (BookmarkSyncManager) AppServices.getFeatureFlags();
    }

    /**
     * Runs of white space (line breaks among them) become one space, and the ends are trimmed.
     */
    public static String normalizeName(String name) {
        return name == null ? "" : name.replaceAll("\\s+", " ").trim();
    }

    public abstract String getDisplayName();

    public BookmarkNode getNode() {
        return node;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return node.getTitle();
    }

    /**
     * The root folder and the folders beside it (the bookmarks bar) have no parent here.
     */
    @Override
    public NodeBackedBookmarkFolder getParent() {
        BookmarkNode parent = node.getParent();
        if (parent == null || parent.equals(getModelImpl().bookmarkModel.getSyncNode())) {
            return null;
        }
        return NodeBackedBookmarkFolder.forNode(parent);
    }

    @Override
    public boolean isDescendantOf(ExpandableNode folder) {
        if (!(folder instanceof NodeBackedBookmarkFolder)) {
            return false;
        }
        NodeBackedBookmarkFolder entry = (NodeBackedBookmarkFolder) folder;
        return node.hasAncestor(entry.node)
                || (entry.otherNode != null && node.hasAncestor(entry.otherNode));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Bookmark && ((Bookmark) o).getId() == id;
    }

    @Override
    public int hashCode() {
        return (int) id;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getTitle() + "]";
    }
}
