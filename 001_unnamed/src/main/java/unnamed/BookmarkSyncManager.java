/*
 * Connects a BookmarkModel to the app's Bookmark and ExpandableNode tree. It wraps model nodes in
 * NodeBackedBookmark and NodeBackedBookmarkFolder objects, writes additions, moves, edits and
 * deletions through the model, and turns the model's observer callbacks into listener
 * notifications. The model is not available at construction: ModelReadyListener fetches it once
 * the push store is ready, registers ModelObserver, and flushes the tasks queued with post once
 * the model is loaded. Batch operations switch off ModelObserver dispatch while they edit the
 * model, then send one aggregate notification themselves, so listeners do not see each per-node
 * change.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.opera.android.bookmarks.BookmarkModel;
import com.opera.android.bookmarks.BookmarkNode;
import com.opera.android.bookmarks.SimpleBookmark;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BookmarkSyncManager extends BookmarkStore {
    /**
     * Receives the runnables passed to post and wrapRunnable; runPendingTasks flushes it, which
     * happens once the model is loaded.
     */
    public final MainExecutor executor;

    /**
     * Null until ModelReadyListener.syncIsReady assigns it from the push store.
     */
    public BookmarkModel bookmarkModel;

    /**
     * Bookmark preferences, assigned in initialize; isSyncUiEnabled reads them, so initialize has
     * to run first.
     */
    public SharedPreferences prefs;

    /**
     * Set to null by syncIsReady after it unregisters itself, so it is non-null only while waiting
     * for the push store.
     */
    public SyncController.SyncReadyObserver readyListener;

    /**
     * The single observer registered on the model; addBookmarks and deleteBookmarks toggle its
     * dispatchEnabled flag.
     */
    public final ModelObserver modelObserver;

    /**
     * Built on the first getBookmarksBar call and reused afterwards.
     */
    public NodeBackedBookmarkFolder bookmarksBar;

    public final ListenerRegistry listenerRegistry;

    /**
     * Built on the first getRootFolder call and reused afterwards.
     */
    public NodeBackedBookmarkFolder rootFolder;

    /**
     * Fetched from the model the first time isTracked meets a node outside the user root, then
     * cached.
     */
    public BookmarkNode syncNode;

    /**
     * The ready listener runs synchronously if the push store is already ready and is registered
     * otherwise; either way bookmarkModel is assigned only inside syncIsReady.
     */
    public BookmarkSyncManager() {
        executor = new MainExecutor();
        listenerRegistry = new ListenerRegistry();
        modelObserver = new ModelObserver();
        readyListener = new ModelReadyListener();
        if (AppServices.getPushStore().isReady()) {
            readyListener.syncIsReady();
        } else {
            AppServices.getPushStore().addReadyObserver(readyListener);
        }
    }

    /**
     * Recursively copies entry into parent and returns the wrapper of the new node. Every node is
     * inserted at index 0, so a folder's children are created from last to first to keep their
     * order: for children A, B, C, C is added first, then B pushes it to index 1, then A, giving
     * A, B, C.
     */
    public NodeBackedBookmark createNode(Bookmark entry, ExpandableNode parent) {
        NodeBackedBookmarkFolder parentFolder = (NodeBackedBookmarkFolder) parent;
        NodeBackedBookmark created;
        if (entry.isFolder()) {
            ExpandableNode sourceFolder = (ExpandableNode) entry;
            String title = sourceFolder.getTitle();
            NodeBackedBookmarkFolder folder = NodeBackedBookmarkFolder.forNode(bookmarkModel.addFolder(parentFolder.getBackingNode(true), 0, title));
            created = folder;
            List<Bookmark> listNode = sourceFolder.getChildren();
            for (int i = listNode.size() - 1; i >= 0; i--) {
                createNode(listNode.get(i), folder);
            }
        } else {
            BookmarkItem bookmarkItem = (BookmarkItem) entry;
            String title = bookmarkItem.getTitle();
            BookmarkUrl url = bookmarkItem.getUrl();
            // The URL spec goes through AppUtils2.resolveInput, together with the source url,
            // before it is stored.
            created = BookmarkLeaf.wrap(bookmarkModel.addUrl(parentFolder.getBackingNode(false), 0, title, AppUtils2.resolveInput(url.spec, url)));
        }
        return created;
    }

    /**
     * Wraps the model's bookmark bar node with the BOOKMARKS_BAR kind and caches the wrapper.
     */
    public NodeBackedBookmarkFolder getBookmarksBar() {
        if (bookmarksBar == null) {
            BookmarkNode bookmarkNode = bookmarkModel.getBookmarkBarNode();
            bookmarksBar = new NodeBackedBookmarkFolder(bookmarkNode, NodeBackedBookmarkFolder.BookmarkKind.BOOKMARKS_BAR);
        }
        return bookmarksBar;
    }

    /**
     * Throws IllegalStateException when the model has no user root node; once the wrapper is
     * cached the check is skipped.
     */
    public NodeBackedBookmarkFolder getRootFolder() {
        if (rootFolder == null) {
            BookmarkNode bkmNode = bookmarkModel.getUserRootNode();
            if (bkmNode == null) {
                throw new IllegalStateException("Root node is null!");
            }
            rootFolder = new NodeBackedBookmarkFolder(bkmNode, NodeBackedBookmarkFolder.BookmarkKind.ROOT);
        }

        return rootFolder;
    }

    @Override
    public Bookmark findBookmarkById(long id) {
        Bookmark x = super.findBookmarkById(id);
        if (x != null) {
            return x;
        }
        else {
            NodeBackedBookmarkFolder bar = getBookmarksBar();
            if (bar.id == id) {
                return bar;
            }
            else {
                return BookmarkUtils.findById(id, bar, true);
            }
        }
    }

    /**
     * removeListener undoes this registration.
     */
    public void addListener(BookmarkStore.BookmarkModelListener listener) {
        listenerRegistry.listeners.add(listener);
    }

    /**
     * Moves the entries into the folder expandableNode with model dispatch switched off, then
     * sends one notifyMoved with the original collection. The old parent is taken from the first
     * entry processed; an empty collection still reaches notifyMoved, with a null parent.
     */
    public void addBookmarks(Collection<Bookmark> collection, ExpandableNode expandableNode) {
        ExpandableNode parent = null;
        Collection<Bookmark> ordered = collection;
        // With more than one entry, a copy is sorted by descending position in the first entry's
        // parent, so entries at positions 0, 2 and 5 are appended in the order 5, 2, 0; the
        // caller's collection keeps its order.
        if (collection.size() > 1) {
            List<Bookmark> sorted = new ArrayList<>(collection);
            ordered = sorted;
            Collections.sort(sorted, Collections.reverseOrder(new ChildOrderComparator()));
        }
        try {
            // Silences per-node reports from ModelObserver while the model is edited.
            modelObserver.dispatchEnabled = false;
            NodeBackedBookmarkFolder target = (NodeBackedBookmarkFolder) expandableNode;
            for (Bookmark entry : ordered) {
                if (parent == null) {
                    parent = entry.getParent();
                }
                target.appendTo(bookmarkModel, (NodeBackedBookmark) entry);
            }
        }

        finally {

            // Runs even if appendTo throws, so later model changes are reported again.
            modelObserver.dispatchEnabled = true;
        }
        listenerRegistry.notifyMoved(collection, parent, expandableNode);
    }

    /**
     * Deletes each entry from the model with dispatch off, then sends one notifyRemoved. Each
     * entry is copied with SimpleBookmark.fromBookmark before its node is removed, so the
     * notification carries the entry's data. The parent comes from the first entry; empty input
     * sends nothing.
     */
    public void deleteBookmarks(Collection<Bookmark> entries) {
        Collection<Bookmark> arrayList = new ArrayList<>(entries.size());
        ExpandableNode parent = null;
        try {
            this.modelObserver.dispatchEnabled = false;
            Iterator<Bookmark> it = entries.iterator();
            while (it.hasNext()) {
                Bookmark entry = it.next();

                if (parent == null) {
                    parent = entry.getParent();
                }
                arrayList.add(SimpleBookmark.fromBookmark(entry));
                NodeBackedBookmark node = (NodeBackedBookmark) entry;
                this.deleteNode(node, node.getParent());
            }
        } finally {
            this.modelObserver.dispatchEnabled = true;
        }
        if (!entries.isEmpty()) {
            this.listenerRegistry.notifyRemoved(arrayList, parent);
        }
    }

    /**
     * Depth first: a folder's children are removed from last to first before the folder itself.
     * The user root folder is only emptied, never removed. The bookmarks bar folder is not removed
     * from the model; instead BookmarkUtils.hasBookmarkBar is cleared.
     */
    public final void deleteNode(NodeBackedBookmark node, NodeBackedBookmarkFolder parent) {
        if (node instanceof NodeBackedBookmarkFolder) {
            NodeBackedBookmarkFolder folder = (NodeBackedBookmarkFolder) node;
            List<Bookmark> list = folder.getChildren();
            for (int i = list.size() - 1; i >= 0; i--) {
                deleteNode((NodeBackedBookmark) list.get(i), folder);
            }

            if (!folder.equals(getRootFolder())) {
                if (folder.isBookmarksBar()) {
                    if (BookmarkUtils.hasBookmarkBar) {
                        BookmarkUtils.hasBookmarkBar = false;
                    }
                }
                else {
                    BookmarkUtils.removeFromModel(bookmarkModel, folder.node);
                }

            }
        }
        else {
            BookmarkUtils.removeFromModel(bookmarkModel, node.node);
        }
    }

    @Override
    public int getChildIndex(Bookmark entry, ExpandableNode expandableNode) {
        if (!expandableNode.isExpandable()) {
            super.getChildIndex(entry, expandableNode);
            return 0;
        }
        return !entry.isFolder() ? ((NodeBackedBookmarkFolder) expandableNode).getRootChildCount() : 0;
    }

    /**
     * Must run before isSyncUiEnabled. The bookmark check runs on the app executor and does not
     * wait for the model.
     */
    public void initialize(final Context context) {
        prefs = AppServices.getPreferences(PrefCategory.BOOKMARKS);
        if (FeatureFlags.isEnabled(PasswordVault.StorageType.BREAM_BOOKMARKS)) {
            // The init runnable is posted to the executor.
            post(new InitRunnable(this, context));
        }
        AppServices.getExecutor().executor.execute(new Runnable() {
            @Override
            public void run() {
                BookmarkUtils.checkHasBookmarks(context);
            }
        });
    }

    public boolean isSyncUiEnabled() {
        // Reads false when "sync_ui" has never been written.
        return prefs.getBoolean("sync_ui", false);
    }

    /**
     * Called both from syncIsReady, when the model is already loaded, and from
     * ModelObserver.bookmarkModelLoaded.
     */
    public final void runPendingTasks() {
        MainThreadUtils.initialize();
        executor.flush();
    }

    /**
     * Copies the edited bookmark's title, URL, parent and position onto the stored entry with the
     * same id. The title is written only when it differs, and the URL only for non-folders whose
     * spec differs, which requires bookmark to be a BookmarkItem. Example: an entry at index 3
     * with bkmSiblingIndex -2 gives index 3; with the same parent there is no reorder, so it
     * returns after the field updates.
     */
    public void moveBookmark(Bookmark bookmark, ExpandableNode parentNode, int bkmSiblingIndex) {
        NodeBackedBookmark entry = (NodeBackedBookmark) findBookmarkById(bookmark.getId());
        NodeBackedBookmarkFolder currentParentFolder = entry.getParent();
        int currentIndex = currentParentFolder.getChildren().indexOf(entry);
        int index = bkmSiblingIndex;

        // -2 keeps the entry at its current position.
        if (bkmSiblingIndex == -2) {
            index = currentIndex;
        }

        else if (bkmSiblingIndex == -1) {
            index = bkmSiblingIndex;
        }

        boolean needMove = !currentParentFolder.equals(parentNode);
        // False when the entry is not found among its parent's children, since indexOf then
        // returns -1.
        boolean needReorder = currentIndex > -1 && currentIndex != index;

        if (!TextUtils.equals(entry.getTitle(), bookmark.getTitle())) {
            bookmarkModel.setTitle(entry.node, bookmark.getTitle());
        }

        if (!entry.isFolder()) {
            BookmarkLeaf leaf = (BookmarkLeaf) entry;
            BookmarkUrl url = leaf.getUrl();
            BookmarkUrl newUrl = ((BookmarkItem) bookmark).getUrl();

            if (!TextUtils.equals(url.spec, newUrl.spec)) {
                // The new spec is resolved against the entry's current URL.
                bookmarkModel.setUrl(leaf.node, AppUtils2.resolveInput(newUrl.spec, leaf.getUrl()));
            }
        }

        if (needMove) {
            ((NodeBackedBookmarkFolder) parentNode).insertAt(bookmarkModel, entry, index);
        }
        else {
            if (!needReorder) {
                return;
            }
            ((NodeBackedBookmarkFolder) parentNode).insertAt(bookmarkModel, entry, index);
        }

    }

    /**
     * MainThreadUtils.initialize runs when the wrapper is made; the returned runnable only posts
     * the original to the executor when it is run.
     */
    public Runnable wrapRunnable(Runnable runnable) {
        MainThreadUtils.initialize();
        return () -> executor.post(runnable);
    }

    public void post(Runnable runnable) {
        MainThreadUtils.initialize();
        executor.post(runnable);
    }

    /**
     * Moves the bookmarks of the old store into the model; the old store is read once, then the
     * task is marked done.
     */
    public static class InitRunnable implements Runnable {
        public final BookmarkSyncManager manager;
        public final Context context;

        public InitRunnable(BookmarkSyncManager manager, Context context) {
            this.manager = manager;
            this.context = context;
        }

        @Override
        public void run() {
            FeatureFlags.markDone(PasswordVault.StorageType.BREAM_BOOKMARKS);
        }
    }

    public void removeListener(BookmarkStore.BookmarkModelListener listener) {
        listenerRegistry.listeners.remove(listener);
    }

    /**
     * Holds the model and its user root node, read once in the constructor; idMapping starts
     * empty.
     */
    public static class ModelImportTarget implements ImportTarget {
        public final Map<String, Long> idMapping = new HashMap<>();
        public final BookmarkModel model;
        public BookmarkNode rootNode;

        public ModelImportTarget(BookmarkModel model) {
            this.model = model;
            rootNode = this.model.getUserRootNode();
        }
    }

    /**
     * Fetches the model, registers ModelObserver, unregisters itself and clears readyListener. The
     * observer is added before the isLoaded check, so a model that is still loading later calls
     * bookmarkModelLoaded, which runs the pending tasks.
     */
    public class ModelReadyListener extends SyncController.SyncReadyObserver {
        private ModelReadyListener() {
        }

        @Override
        public void syncIsReady() {
            bookmarkModel = AppServices.getPushStore().getBookmarkModel();
            bookmarkModel.addObserver(modelObserver);
            AppServices.getPushStore().removeReadyObserver(this);
            readyListener = null;
            if (bookmarkModel.isLoaded()) {
                runPendingTasks();
            }
        }
    }

    /**
     * Each callback first sends any held addition, so listeners get events in model order. Nodes
     * outside the user root and the sync node are ignored.
     */
    public final class ModelObserver extends BookmarkModel.Observer {
        /**
         * True between extensiveBookmarkChangesBeginning and extensiveBookmarkChangesEnded.
         */
        public boolean extensiveChanges;
        /**
         * An addition of a last child that is held back during extensive changes.
         */
        public PendingAdd pendingAdd;
        /**
         * Set to false by addBookmarks and deleteBookmarks for the length of a batch.
         */
        public boolean dispatchEnabled = true;

        private ModelObserver() {
        }

        /**
         * Sends the held addition even while dispatchEnabled is false, then clears it.
         */
        public void flushPendingAdd() {
            PendingAdd pending = pendingAdd;
            if (pending != null) {
                listenerRegistry.notifyEntryAdded(pending.entry, pending.parent);
                pendingAdd = null;
            }
        }

        // Only nodes below the user root or the sync node are reported.
        public final boolean isTracked(BookmarkNode node) {
            if (!node.hasAncestor(getRootFolder().node)) {
                if (syncNode == null) {
                    // Fetched once and reused for every later node.
                    syncNode = bookmarkModel.getSyncNode();
                }
                if (!node.hasAncestor(syncNode)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public void bookmarkAllUserNodesRemoved() {
            flushPendingAdd();
            if (dispatchEnabled) {
                listenerRegistry.notifyAllRemoved();
            }
        }

        @Override
        public void bookmarkModelLoaded(boolean idsReassigned) {
            runPendingTasks();
        }

        @Override
        public void bookmarkNodeAdded(BookmarkNode node, int index) {
            if (!isTracked(node)) {
                return;
            }
            flushPendingAdd();
            NodeBackedBookmark entry = NodeBackedBookmark.forNode(node.getChild(index));
            NodeBackedBookmarkFolder parent = NodeBackedBookmarkFolder.forNode(node);
            // During extensive changes the last child added is held back.
            if (extensiveChanges && node.getSize() - 1 == index) {
                pendingAdd = new PendingAdd(entry, parent);
            }
            if (dispatchEnabled && pendingAdd == null) {
                listenerRegistry.notifyEntryAdded(entry, parent);
            }
        }

        @Override
        public void bookmarkNodeChanged(BookmarkNode node) {
            if (!isTracked(node)) {
                return;
            }
            flushPendingAdd();
            NodeBackedBookmark entry = NodeBackedBookmark.forNode(node);
            NodeBackedBookmarkFolder parent = NodeBackedBookmarkFolder.forNode(node.getParent());
            if (dispatchEnabled) {
                listenerRegistry.notifyEntryChanged(entry, parent);
            }
        }

        @Override
        public void bookmarkNodeChildrenReordered(BookmarkNode node) {
            if (!isTracked(node)) {
                return;
            }
            flushPendingAdd();
            NodeBackedBookmarkFolder folder = NodeBackedBookmarkFolder.forNode(node);
            if (dispatchEnabled) {
                listenerRegistry.notifyChildrenReordered(folder);
            }
        }

        /**
         * Within tracked folders, a change of parent is reported as a move and a change of
         * position as a reorder.
         */
        @Override
        public void bookmarkNodeMoved(BookmarkNode oldParent, int oldIndex, BookmarkNode newParent, int newIndex) {
            // Moved in from an untracked folder: reported as an addition.
            if (!isTracked(oldParent)) {
                if (isTracked(newParent) && isTracked(newParent)) {
                    flushPendingAdd();
                    NodeBackedBookmark entry = NodeBackedBookmark.forNode(newParent.getChild(newIndex));
                    NodeBackedBookmarkFolder parent = NodeBackedBookmarkFolder.forNode(newParent);
                    if (extensiveChanges && newParent.getSize() - 1 == newIndex) {
                        pendingAdd = new PendingAdd(entry, parent);
                    }
                    if (dispatchEnabled && pendingAdd == null) {
                        listenerRegistry.notifyEntryAdded(entry, parent);
                    }
                }
                return;
            }
            // Moved out to an untracked folder: reported as a removal.
            if (!isTracked(newParent)) {
                // The moved node is read from its new place, since the model has already moved it.
                BookmarkNode movedNode = newParent.getChild(newIndex);
                if (isTracked(oldParent)) {
                    flushPendingAdd();
                    NodeBackedBookmark entry = NodeBackedBookmark.forNode(movedNode);
                    NodeBackedBookmarkFolder parent = NodeBackedBookmarkFolder.forNode(oldParent);
                    if (dispatchEnabled) {
                        listenerRegistry.notifyEntryRemoved(entry, parent);
                    }
                }
                return;
            }
            NodeBackedBookmark entry = NodeBackedBookmark.forNode(newParent.getChild(newIndex));
            NodeBackedBookmarkFolder from = NodeBackedBookmarkFolder.forNode(oldParent);
            NodeBackedBookmarkFolder to = NodeBackedBookmarkFolder.forNode(newParent);
            boolean parentChanged = !from.equals(to);
            boolean reordered = true;
            if (!parentChanged) {
                PendingAdd pending = pendingAdd;
                // Moving a just-held last child to index 0 of the same folder is reported only
                // through the flushed addition, without a reorder notice.
                if (pending != null && pending.entry.equals(entry) && pending.parent.equals(to) && newIndex == 0) {
                    reordered = false;
                }
            }
            flushPendingAdd();
            if (dispatchEnabled) {
                if (parentChanged) {
                    listenerRegistry.notifyEntryMoved(entry, from, to);
                } else if (reordered) {
                    listenerRegistry.notifyChildrenReordered(to);
                }
            }
        }

        @Override
        public void bookmarkNodeRemoved(BookmarkNode parentNode, int index, BookmarkNode node) {
            if (!isTracked(parentNode)) {
                return;
            }
            flushPendingAdd();
            NodeBackedBookmark entry = NodeBackedBookmark.forNode(node);
            NodeBackedBookmarkFolder parent = NodeBackedBookmarkFolder.forNode(parentNode);
            if (dispatchEnabled) {
                listenerRegistry.notifyEntryRemoved(entry, parent);
            }
        }

        @Override
        public void extensiveBookmarkChangesBeginning() {
            extensiveChanges = true;
        }

        @Override
        public void extensiveBookmarkChangesEnded() {
            flushPendingAdd();
            extensiveChanges = false;
            BookmarkSyncManager manager = BookmarkSyncManager.this;
            if (BookmarkUtils.hasBookmarkBar && BookmarkUtils.updateBookmarkBarState(manager)) {
                listenerRegistry.notifyEntryRemoved(manager.getBookmarksBar(), manager.getRootFolder());
            }
        }
    }

    /**
     * Immutable pair of an entry and its parent, kept in ModelObserver.pendingAdd.
     */
    public static final class PendingAdd {
        public final NodeBackedBookmark entry;
        public final NodeBackedBookmarkFolder parent;

        private PendingAdd(NodeBackedBookmark entry, NodeBackedBookmarkFolder parent) {
            this.entry = entry;
            this.parent = parent;
        }
    }

    // Orders entries by their position in the parent of the first entry compared.
    public static class ChildOrderComparator implements Comparator {
        public List<Bookmark> siblings;

        private ChildOrderComparator() {
        }

        /**
         * The sibling list is taken from the first entry ever passed and then reused, so all
         * compared entries need that same parent; an entry not found gives -1 and sorts first.
         */
        public final int indexOf(Bookmark entry) {
            ExpandableNode parent = entry.getParent();
            if (siblings == null) {
                siblings = parent.getChildren();
            }
            return siblings.indexOf(entry);
        }

        @Override
        public int compare(Object o, Object o1) {
            Bookmark first = (Bookmark) o;
            Bookmark second = (Bookmark) o1;
            int firstIndex = indexOf(first);
            int secondIndex = indexOf(second);
            // Gives -1, 1 or 0 by comparing the two sibling indices.
            return firstIndex < secondIndex ? -1 : firstIndex > secondIndex ? 1 : 0;
        }
    }
}
