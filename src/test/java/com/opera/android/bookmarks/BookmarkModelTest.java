package com.opera.android.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.opera.android.utilities.GURL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class BookmarkModelTest {
    static class Recorder extends BookmarkModel.Observer {
        final List<String> events = new ArrayList<>();

        @Override
        public void bookmarkModelLoaded(boolean idsReassigned) {
        }

        @Override
        public void bookmarkNodeMoved(BookmarkNode oldParent, int oldIndex, BookmarkNode newParent, int newIndex) {
            events.add("moved " + oldIndex + " " + newIndex);
        }

        @Override
        public void bookmarkNodeAdded(BookmarkNode parent, int index) {
            events.add("added " + parent.getChild(index).getTitle());
        }

        @Override
        public void bookmarkNodeRemoved(BookmarkNode parent, int index, BookmarkNode node) {
            events.add("removed " + index);
        }

        @Override
        public void bookmarkAllUserNodesRemoved() {
        }

        @Override
        public void bookmarkNodeChanged(BookmarkNode node) {
            events.add("changed " + node.getTitle());
        }

        @Override
        public void bookmarkNodeChildrenReordered(BookmarkNode node) {
        }
    }

    /** Add a page to a new folder, list the folder, then delete the page. */
    @Test
    public void addsBookmarkInFolderAndListsIt() {
        BookmarkModel model = BookmarkModel.create(ShadowBookmarkModel.MODEL);
        assertTrue(model.isLoaded());
        Recorder recorder = new Recorder();
        model.addObserver(recorder);

        BookmarkNode root = model.getUserRootNode();
        BookmarkNode folder = model.addFolder(root, 0, "News");
        BookmarkNode page = model.addUrl(folder, 0, "Example", new GURL("https://example.com/"));

        assertEquals(1, root.getSize());
        assertTrue(root.getChild(0).isFolder());
        assertEquals("News", root.getChild(0).getTitle());
        assertEquals(1, folder.getSize());
        assertEquals("https://example.com/", folder.getChild(0).getUrl().toString());
        assertEquals(folder, page.getParent());
        assertTrue(page.hasAncestor(root));
        assertEquals(page, model.getNodeById(page.getId()));

        model.removeNode(page);
        assertEquals(0, folder.getSize());
        assertEquals("[added News, added Example, removed 0]", recorder.events.toString());
    }

    /** Moving down within a folder counts the moved node's own slot, as the store's callers do. */
    @Test
    public void movesBookmarkDownPastItsNeighbour() {
        BookmarkModel model = BookmarkModel.create(ShadowBookmarkModel.MODEL);
        BookmarkNode unsorted = model.getUnsortedNode();
        BookmarkNode a = model.addUrl(unsorted, 0, "A", new GURL("https://a.example/"));
        model.addUrl(unsorted, 1, "B", new GURL("https://b.example/"));
        Recorder recorder = new Recorder();
        model.addObserver(recorder);

        model.moveNode(a, unsorted, 2);

        assertEquals("B", unsorted.getChild(0).getTitle());
        assertEquals(a, unsorted.getChild(1));
        assertEquals("[moved 0 1]", recorder.events.toString());
    }

    /** A removed observer is detached by its handle and hears of no later change. */
    @Test
    public void removedObserverHearsNothingMore() {
        BookmarkModel model = BookmarkModel.create(ShadowBookmarkModel.MODEL);
        Recorder recorder = new Recorder();
        model.addObserver(recorder);
        assertTrue(recorder.nativePtr != 0);

        model.removeObserver(recorder);
        model.addFolder(model.getUserRootNode(), 0, "Later");

        assertEquals(0, recorder.nativePtr);
        assertFalse(recorder.events.contains("added Later"));
    }
}
