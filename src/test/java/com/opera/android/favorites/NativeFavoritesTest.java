package com.opera.android.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
public class NativeFavoritesTest {
    static class Recorder extends NativeFavorites.Observer {
        final List<String> events = new ArrayList<>();

        @Override
        public void onLoaded() {
        }

        @Override
        public void onReady() {
        }

        @Override
        public void onAdded(long id, long parentId, int index) {
            events.add("added " + index);
        }

        @Override
        public void onMoved(long id, long oldParent, int oldIndex, long newParent, int newIndex) {
            events.add("moved " + oldIndex + " " + newIndex);
        }

        @Override
        public void onRemoved(long id, long parentId, int index, int type, boolean canUndo) {
            events.add("removed " + index);
        }

        @Override
        public void onChanged(long id, long parentId, int index, int mask) {
            events.add("changed " + mask);
        }

        @Override
        public void onPartnerContentActivated(long id, long parentId) {
        }
    }

    /** Add a speed dial, rename it, put it in a folder and remove it. */
    @Test
    public void addsRenamesMovesAndRemovesSpeedDial() {
        NativeFavorites favorites = NativeFavorites.nativeGetInstance();
        Recorder recorder = new Recorder();
        favorites.addObserver(recorder);
        NativeFolder root = favorites.getLocalRoot();

        NativeFavorite dial = favorites.createFavorite(root, 0, "Example", new GURL("https://example.com/"));
        assertEquals(1, root.size());
        assertEquals("https://example.com/", root.getChild(0).getUrl());
        assertTrue(favorites.isLocal(dial.getId()));

        dial.setTitle("Renamed");
        assertEquals("Renamed", favorites.getFavorite(dial.getId()).getTitle());

        NativeFolder folder = favorites.createFolder(1, "Folder");
        folder.add(dial);
        assertEquals(folder.getId(), dial.getParent());
        assertEquals(1, root.size());
        assertEquals(0, folder.indexOf(dial.getId()));

        long id = dial.getId();
        favorites.remove(id);
        assertEquals(0, folder.size());
        assertNull(favorites.getFavorite(id));
        assertEquals("[added 0, changed 1, added 1, moved 0 0, removed 0]", recorder.events.toString());
    }

    /** Saved pages live in their own folder, with the file each was saved to. */
    @Test
    public void savesPageWithItsFile() {
        NativeFavorites favorites = NativeFavorites.nativeGetInstance();
        NativeSavedPage page = favorites.createSavedPage("Article", new GURL("https://example.com/a"), "/data/pages/1.obml16");

        NativeFolder saved = favorites.getSavedPages();
        assertEquals(1, saved.size());
        NativeFavorite listed = saved.getChild(0);
        assertTrue(listed.isSpecial());
        assertEquals("/data/pages/1.obml16", ((NativeSavedPage) listed).getFile());
        assertEquals(page, listed);
        assertEquals(0, favorites.getLocalRoot().size());
    }
}
