package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The bookmark store the app shares (AppServices.getFeatureFlags()): its folders, the lookups
 * over them and the listeners told of each change.
 */
public abstract class BookmarkStore {

    public interface BookmarkModelListener {
        void onBookmarkAdded(Bookmark entry, ExpandableNode parent);

        void onBookmarkRemoved(Bookmark entry, ExpandableNode parent);

        void onBookmarksRemoved(Collection<Bookmark> entries, ExpandableNode parent);

        void onBookmarkChanged(Bookmark entry, ExpandableNode parent);

        void onBookmarkMoved(Bookmark entry, ExpandableNode from, ExpandableNode to);

        void onBookmarksMoved(Collection<Bookmark> entries, ExpandableNode from, ExpandableNode to);

        void onChildrenReordered(ExpandableNode folder);

        void onAllBookmarksRemoved();
    }

    /**
     * Tells every listener of a change; a listener may add or remove listeners while told.
     */
    public static class ListenerRegistry {
        public final List<BookmarkModelListener> listeners = new ArrayList<>();

        public final List<BookmarkModelListener> snapshot() {
            return new ArrayList<>(listeners);
        }

        public void notifyEntryAdded(Bookmark entry, ExpandableNode parent) {
            for (BookmarkModelListener l : snapshot()) l.onBookmarkAdded(entry, parent);
        }

        public void notifyEntryRemoved(Bookmark entry, ExpandableNode parent) {
            for (BookmarkModelListener l : snapshot()) l.onBookmarkRemoved(entry, parent);
        }

        public void notifyRemoved(Collection<Bookmark> entries, ExpandableNode parent) {
            for (BookmarkModelListener l : snapshot()) l.onBookmarksRemoved(entries, parent);
        }

        public void notifyEntryChanged(Bookmark entry, ExpandableNode parent) {
            for (BookmarkModelListener l : snapshot()) l.onBookmarkChanged(entry, parent);
        }

        public void notifyEntryMoved(Bookmark entry, ExpandableNode from, ExpandableNode to) {
            for (BookmarkModelListener l : snapshot()) l.onBookmarkMoved(entry, from, to);
        }

        public void notifyMoved(Collection<Bookmark> entries, ExpandableNode from, ExpandableNode to) {
            for (BookmarkModelListener l : snapshot()) l.onBookmarksMoved(entries, from, to);
        }

        public void notifyChildrenReordered(ExpandableNode folder) {
            for (BookmarkModelListener l : snapshot()) l.onChildrenReordered(folder);
        }

        public void notifyAllRemoved() {
            for (BookmarkModelListener l : snapshot()) l.onAllBookmarksRemoved();
        }
    }

    public abstract ExpandableNode getRootFolder();

    public abstract void addListener(BookmarkModelListener listener);

    public abstract void removeListener(BookmarkModelListener listener);

    public abstract Runnable wrapRunnable(Runnable runnable);

    public abstract void post(Runnable runnable);

    /**
     * Looks in the root folder and every folder below it; null when no entry has the id.
     */
    public Bookmark findBookmarkById(long id) {
        ExpandableNode root = getRootFolder();
        return root.getId() == id ? root : findIn(id, root);
    }

    public static Bookmark findIn(long id, ExpandableNode folder) {
        for (Bookmark child : folder.getChildren()) {
            if (child.getId() == id) {
                return child;
            }
            if (child.isFolder()) {
                Bookmark found = findIn(id, (ExpandableNode) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Where a new entry goes in a folder: first.
     */
    public int getChildIndex(Bookmark entry, ExpandableNode folder) {
        return 0;
    }
}
