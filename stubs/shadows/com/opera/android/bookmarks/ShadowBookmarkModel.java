// Stands in for the native bookmark model that the first commit's native library holds: an
// in-memory tree behind BookmarkModel's native methods, telling its observers of each change. The
// synced root holds the user root, the bookmarks bar and the unsorted bookmarks.
package com.opera.android.bookmarks;

import com.opera.android.utilities.GURL;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Implements(BookmarkModel.class)
public class ShadowBookmarkModel {
    public static final long MODEL = 1;
    static final long USER_ROOT = 1;
    static final long BOOKMARKS_BAR = 2;
    static final long UNSORTED = 3;
    static final long SYNC_ROOT = 4;

    /** One node of the tree; its id is also its native pointer. */
    static class Node {
        final long id;
        final boolean folder;
        String title;
        String url;
        Node parent;
        final List<Node> children = new ArrayList<>();
        long dateFolderModified = System.currentTimeMillis();

        Node(long id, boolean folder, String title, String url) {
            this.id = id;
            this.folder = folder;
            this.title = title;
            this.url = url;
        }
    }

    static final Map<Long, Node> nodeMap = new HashMap<>();
    static final Map<Long, BookmarkModel.Observer> observerMap = new LinkedHashMap<>();
    static long nextId;
    static long nextObserver;

    static Object application;

    static Map<Long, BookmarkModel.Observer> registered() {
        ensureCurrent();
        return observerMap;
    }

    static Map<Long, Node> nodes() {
        ensureCurrent();
        return nodeMap;
    }

    static long newId() {
        ensureCurrent();
        return nextId++;
    }

    /**
     * The model lives as long as the application: each test's new application gets a new one.
     */
    static void ensureCurrent() {
        Object app = RuntimeEnvironment.getApplication();
        if (app != application) {
            application = app;
            reset();
        }
    }

    @Resetter
    public static void reset() {
        nodeMap.clear();
        observerMap.clear();
        nextId = 5;
        nextObserver = 1;
        Node root = new Node(SYNC_ROOT, true, "", null);
        nodeMap.put(SYNC_ROOT, root);
        for (long id : new long[] {USER_ROOT, BOOKMARKS_BAR, UNSORTED}) {
            Node n = new Node(id, true, "", null);
            n.parent = root;
            root.children.add(n);
            nodeMap.put(id, n);
        }
    }

    static Node node(BookmarkNode n) {
        return n == null ? null : nodes().get(n.nativePtr);
    }

    static BookmarkNode wrap(Node n) {
        return n == null ? null : new BookmarkNode(n.id);
    }

    static List<BookmarkModel.Observer> observers() {
        return new ArrayList<>(registered().values());
    }

    static BookmarkNode add(Node parent, int index, Node n) {
        nodes().put(n.id, n);
        n.parent = parent;
        parent.children.add(index, n);
        parent.dateFolderModified = System.currentTimeMillis();
        BookmarkNode p = wrap(parent);
        for (BookmarkModel.Observer o : observers()) o.bookmarkNodeAdded(p, index);
        return wrap(n);
    }

    static void forget(Node n) {
        nodes().remove(n.id);
        for (Node c : n.children) forget(c);
    }

    @Implementation
    protected static BookmarkNode nativeGetBookmarkNodeById(long model, long id) {
        return wrap(nodes().get(id));
    }

    @Implementation
    protected static BookmarkNode nativeAddFolder(long model, BookmarkNode parent, int index,
            String title) {
        return add(node(parent), index, new Node(newId(), true, title, null));
    }

    @Implementation
    protected static BookmarkNode nativeAddUrl(long model, BookmarkNode parent, int index,
            String title, GURL url) {
        return add(node(parent), index, new Node(newId(), false, title, url.toString()));
    }

    @Implementation
    protected static void nativeCommitPendingChanges(long model) {
    }

    @Implementation
    protected static long nativeAddObserver(long model, BookmarkModel.Observer observer) {
        ensureCurrent();
        long id = nextObserver++;
        registered().put(id, observer);
        return id;
    }

    @Implementation
    protected static void nativeRemoveObserver(long model, long observer) {
        registered().remove(observer);
    }

    @Implementation
    protected static void nativeRemove(long model, BookmarkNode node) {
        Node n = node(node);
        Node parent = n.parent;
        int index = parent.children.indexOf(n);
        parent.children.remove(index);
        parent.dateFolderModified = System.currentTimeMillis();
        BookmarkNode p = wrap(parent);
        // The removed node stays readable while the observers are told, as in the native model.
        for (BookmarkModel.Observer o : observers()) o.bookmarkNodeRemoved(p, index, node);
        forget(n);
    }

    /**
     * The index counts the node itself where it stands now, as the model's callers expect; one past
     * the new folder's end puts it last (an edited bookmark keeps its old index into a new folder).
     */
    @Implementation
    protected static void nativeMove(long model, BookmarkNode node, BookmarkNode newParent,
            int index) {
        Node n = node(node);
        Node oldParent = n.parent;
        Node parent = node(newParent);
        int oldIndex = oldParent.children.indexOf(n);
        if (oldParent == parent && (index == oldIndex || index == oldIndex + 1)) return;
        oldParent.children.remove(oldIndex);
        if (oldParent == parent && index > oldIndex) index--;
        index = Math.min(index, parent.children.size());
        parent.children.add(index, n);
        n.parent = parent;
        oldParent.dateFolderModified = parent.dateFolderModified = System.currentTimeMillis();
        BookmarkNode op = wrap(oldParent);
        BookmarkNode np = wrap(parent);
        for (BookmarkModel.Observer o : observers()) o.bookmarkNodeMoved(op, oldIndex, np, index);
    }

    @Implementation
    protected static void nativeSetUrl(long model, BookmarkNode node, GURL url) {
        node(node).url = url.toString();
        for (BookmarkModel.Observer o : observers()) o.bookmarkNodeChanged(node);
    }

    @Implementation
    protected static void nativeSetTitle(long model, BookmarkNode node, String title) {
        node(node).title = title;
        for (BookmarkModel.Observer o : observers()) o.bookmarkNodeChanged(node);
    }

    @Implementation
    protected static boolean nativeIsLoaded(long model) {
        return true;
    }

    @Implementation
    protected static BookmarkNode nativeGetBookmarkBarNode(long model) {
        return wrap(nodes().get(BOOKMARKS_BAR));
    }

    @Implementation
    protected static BookmarkNode nativeGetUnsortedNode(long model) {
        return wrap(nodes().get(UNSORTED));
    }

    @Implementation
    protected static BookmarkNode nativeGetUserRootNode(long model) {
        return wrap(nodes().get(USER_ROOT));
    }

    @Implementation
    protected static BookmarkNode nativeGetSyncNode(long model) {
        return wrap(nodes().get(SYNC_ROOT));
    }
}
