/*
 * Presents a bookmark tree node as a folder. For the root kind, it also merges the model's
 * unsorted node, so its children list the primary node's children first and the unsorted node's
 * after them. forNode returns the shared root or bookmarks-bar instance when the node matches one
 * of them, and a new NORMAL folder otherwise. Every move goes through moveTo, which turns a
 * folder-relative index into the argument passed to BookmarkModel.moveNode. insertAt first
 * translates a merged-list index into the unsorted node's range.
 */
package unnamed;

import com.opera.android.bookmarks.BookmarkModel;
import com.opera.android.bookmarks.BookmarkNode;

import java.util.ArrayList;
import java.util.List;

public class NodeBackedBookmarkFolder extends NodeBackedBookmark implements BookmarkFolder {
    /**
     * Set to the model's unsorted node only for ROOT folders and null for every other kind; a
     * non-null value marks a folder that merges two nodes.
     */
    public final BookmarkNode otherNode;
    public final BookmarkKind kind;

    public enum BookmarkKind {
        ROOT,
        BOOKMARKS_BAR,
        NORMAL
    }

    /**
     * A match on the root's primary or unsorted node returns the same root instance, and a match
     * on the bar's node returns the bar instance, so callers share those two objects; any other
     * node gets a fresh NORMAL wrapper on each call.
     */
    public static NodeBackedBookmarkFolder forNode(BookmarkNode node) {
        BookmarkSyncManager bm = getModelImpl();
        NodeBackedBookmarkFolder rootEntry = bm.getRootFolder();
        if (rootEntry.node.equals(node))
            return rootEntry;
        if (rootEntry.otherNode.equals(node))
            return rootEntry;
        NodeBackedBookmarkFolder barEntry = bm.getBookmarksBar();
        if (barEntry.node.equals(node))
            return barEntry;
        return new NodeBackedBookmarkFolder(node, BookmarkKind.NORMAL);
    }

    public NodeBackedBookmarkFolder(BookmarkNode node, BookmarkKind kind) {
        super(node);
        this.kind = kind;
        // Depends on kind being assigned on the line above, because isExpandable reads it.
        otherNode = isExpandable() ? getModelImpl().bookmarkModel.getUnsortedNode() : null;
    }

    /**
     * An index of -1 appends at the folder's current size. Otherwise, when the item already sits
     * in this folder before the target, the index is raised by one before moveNode: item at 1 and
     * target 3 sends 4, while item at 5 and target 3 sends 3 unchanged.
     */
    public final void moveTo(BookmarkModel bookmarkModel, NodeBackedBookmark item, BookmarkNode folder, int index) {
        int currentIndex = -1;
        if (index != -1) {
            for (int i = 0; i < folder.getSize(); i++) {
                BookmarkNode c = folder.getChild(i);
                if (item.node.equals(c)) {
                    currentIndex = i;
                    break;
                }
            }
            if (currentIndex >= 0 && currentIndex < index) {
                index++;
            }
        } else {
// append
            index = folder.getSize();
        }
        bookmarkModel.moveNode(item.node, folder, index);
    }

    /**
     * The root puts folders (argument true) into its primary node and everything else into the
     * unsorted node; non-root folders always use node.
     */
    public final BookmarkNode getBackingNode(boolean array) {
        return (otherNode == null || array) ? node : otherNode;
    }

    public void appendTo(BookmarkModel bookmarkModel, NodeBackedBookmark item) {
        BookmarkNode folder = getBackingNode(item.isFolder());
        // Index 0 places the item first in the backing node; the shift in moveTo never applies,
        // because no slot lies before 0.
        moveTo(bookmarkModel, item, folder, 0);
    }

    public void insertAt(BookmarkModel bookmarkModel, NodeBackedBookmark item, int index) {
        BookmarkNode folder = getBackingNode(item.isFolder());
        // Indexes count over getChildren, where the primary node's children come first, so a
        // target in the unsorted node is offset by that count: with 3 primary children, index 5
        // becomes 2.
        if (index >= 0 && (folder == otherNode))
            index -= getRootChildCount();
        moveTo(bookmarkModel, item, folder, index);
    }

    @Override
    public boolean isExpandable() {
        return kind == BookmarkKind.ROOT;
    }

    @Override
    public boolean isFolder() {
        return true;
    }

    @Override
    public boolean isLoaded() {
        return getModelImpl().bookmarkModel.isLoaded();
    }

    @Override
    public List<Bookmark> getChildren() {
        List<Bookmark> result = new ArrayList<>(getRootChildCount() + ((otherNode != null) ? otherNode.getSize() : 0));
        appendChildren(result, node);
        if (otherNode != null)
            appendChildren(result, otherNode);
        return result;
    }

    public static void appendChildren(List<Bookmark> list, BookmarkNode node) {
        for (int i = 0; i < node.getSize(); i++) {
            Bookmark e = NodeBackedBookmark.forNode(node.getChild(i));
            list.add(e);
        }
    }

    @Override
    public long getId2() {
        return node.getDateFolderModified();
    }

    @Override
    public String getDisplayName() {
        return NodeBackedBookmark.normalizeName(getTitle());
    }

    @Override
    public NodeBackedBookmarkFolder getParent() {
        // The bookmarks bar reports the root folder as its parent instead of asking the
        // superclass.
        if (isBookmarksBar())
            return getModelImpl().getRootFolder();
        return super.getParent();
    }

    /**
     * Counts only the unsorted node's children, so it is 0 for every non-root folder; the primary
     * node's count comes from getRootChildCount.
     */
    public int getChildCount() {
        return (otherNode != null) ? otherNode.getSize() : 0;
    }

    public int getRootChildCount() {
        return node.getSize();
    }

    public boolean isBookmarksBar() {
        return kind == BookmarkKind.BOOKMARKS_BAR;
    }

    @Override
    public String toString() {
        return isExpandable() ? BuilderUtil.newBuilderStr("Root[").append(getTitle()).append("]").toString()
                : super.toString();
    }
}
