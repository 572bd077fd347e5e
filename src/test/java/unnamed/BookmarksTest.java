package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.opera.android.MiniActivity;
import com.opera.android.Show;
import com.opera.android.bookmarks.SimpleBookmarkFolder;
import com.opera.android.bookmarks.SimpleBookmarkItem;
import com.opera.android.bookmarks.ShowAddToBookmarksFragmentOperation;
import com.opera.mini.nativc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {
    /** The settings manager outlives a test: later tests start with the terms not accepted. */
    @After
    public void forgetTerms() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 0);
    }

    /** A live activity stays on the static EventBus and would handle the next case's operations too. */
    @After
    public void endActivity() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        controller.destroy();
    }

    private ActivityController<MiniActivity> controller;

    private MiniActivity start() {
        // The bookmark store outlives a test, still listening to the last test's bookmark model.
        AppServices.prefsStore = null;
        ((BookmarkSyncManager) AppServices.getFeatureFlags()).initialize(AppServices.appContext);
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The page menu's add-to-bookmarks opens the bookmark dialog for the page; done keeps it. */
    @Test
    public void addThePageToBookmarks() {
        MiniActivity activity = start();
        BookmarkSyncManager bookmarks = (BookmarkSyncManager) AppServices.getFeatureFlags();

        EventBus.post(new ShowAddToBookmarksFragmentOperation("Start page", bookmarks.getRootFolder()));
        shadowOf(Looper.getMainLooper()).idle();

        NewItemFragment dialog = (NewItemFragment) activity.getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof NewItemFragment).findFirst().orElse(null);
        assertNotNull(dialog);
        assertEquals("Start page", dialog.titleField.getText().toString());
        assertEquals(AppServices.getSortingProvider().getActiveTab().getUrl(), dialog.urlField.getText().toString());
        dialog.dialogView.getButtonView().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Start page", bookmarks.getRootFolder().getChildren().get(0).getTitle());
        assertNull(find(activity, NewItemFragment.class));
    }

    /** The bookmarks view's menu adds a bookmark to the empty list: done keeps it and goes back to the list, whose empty text goes. */
    @Test
    public void newBookmarkFromTheBookmarksMenu() {
        MiniActivity activity = start();
        EventBus.post(Show.BOOKMARKS);
        shadowOf(Looper.getMainLooper()).idle();
        BookmarksFragment fragment = find(activity, BookmarksFragment.class);
        View empty = fragment.getView().findViewById(R.id.listview_empty_icon);
        assertTrue(empty != null && empty.isShown());

        fragment.dialogView.getButtonView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.string.bookmarks_menu_new_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NewItemFragment dialog = find(activity, NewItemFragment.class);
        dialog.titleField.setText("Example");
        dialog.urlField.setText("https://example.com/");
        dialog.dialogView.getButtonView().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(find(activity, NewItemFragment.class));
        assertEquals(List.of("Example"), shownTitles(find(activity, BookmarksFragment.class).listView));
        assertFalse(empty.isShown());
    }

    /** The bookmarks view lists bookmarks and folders; a bookmark is moved into a folder and opened, the folder deleted. */
    @Test
    public void viewMoveOpenAndDeleteBookmarks() {
        MiniActivity activity = start();
        BookmarkSyncManager bookmarks = (BookmarkSyncManager) AppServices.getFeatureFlags();
        bookmarks.createNode(SimpleBookmarkItem.createNew("Example", "https://example.com/"), bookmarks.getRootFolder());
        bookmarks.createNode(new SimpleBookmarkFolder(-1, "Reading", false), bookmarks.getRootFolder());

        EventBus.post(Show.BOOKMARKS);
        shadowOf(Looper.getMainLooper()).idle();
        BookmarksFragment fragment = find(activity, BookmarksFragment.class);
        assertNotNull(fragment);
        assertEquals(List.of("Reading", "Example"), shownTitles(fragment.listView));

        // Move: select the bookmark and pick the folder.
        fragment.onItemLongClick(fragment.listView, rowOf(fragment.listView, "Example"), 0, 0);
        ExpandableNode reading = (ExpandableNode) bookmarks.getRootFolder().getChildren().get(0);
        BookmarksFragment.moveSelectionTo(fragment, reading);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(List.of("Reading"), titles(bookmarks.getRootFolder()));
        assertEquals(List.of("Example"), titles(reading));

        // Open the folder, then the bookmark: the page loads in the active tab.
        View folderRow = rowOf(fragment.listView, "Reading");
        fragment.onItemClick(fragment.listView, folderRow, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Example"), shownTitles(fragment.listView));
        fragment.onItemClick(fragment.listView, rowOf(fragment.listView, "Example"), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.com/", AppServices.getSortingProvider().getActiveTab().getUrl());

        // Delete: the folder, from the bookmarks view again.
        EventBus.post(Show.BOOKMARKS);
        shadowOf(Looper.getMainLooper()).idle();
        fragment = find(activity, BookmarksFragment.class);
        fragment.onItemLongClick(fragment.listView, rowOf(fragment.listView, "Reading"), 0, 0);
        fragment.toolbar.findView(R.id.bookmark_remove_action).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        fragment.undoQueue.commitAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), titles(bookmarks.getRootFolder()));
    }

    /** The edit action opens the dialog of the selected bookmark; a new title and URL are kept and listed. */
    @Test
    public void editABookmark() {
        MiniActivity activity = start();
        BookmarkSyncManager bookmarks = (BookmarkSyncManager) AppServices.getFeatureFlags();
        bookmarks.createNode(SimpleBookmarkItem.createNew("Example", "https://example.com/"), bookmarks.getRootFolder());

        EventBus.post(Show.BOOKMARKS);
        shadowOf(Looper.getMainLooper()).idle();
        BookmarksFragment fragment = find(activity, BookmarksFragment.class);
        fragment.onItemLongClick(fragment.listView, rowOf(fragment.listView, "Example"), 0, 0);
        fragment.toolbar.findView(R.id.bookmark_edit_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        NewItemFragment dialog = find(activity, NewItemFragment.class);
        assertNotNull(dialog);
        assertEquals("Example", dialog.titleField.getText().toString());
        dialog.titleField.setText("Example Domain");
        dialog.urlField.setText("https://example.org/");
        dialog.dialogView.getButtonView().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

        BookmarkItem edited = (BookmarkItem) bookmarks.getRootFolder().getChildren().get(0);
        assertEquals("Example Domain", edited.getTitle());
        assertEquals("https://example.org/", edited.getUrl().spec);
        assertEquals(List.of("Example Domain"), shownTitles(find(activity, BookmarksFragment.class).listView));
    }

    /**
     * The folder chooser, from the edit dialog's folder row, picks the bookmark's folder and goes,
     * leaving the dialog; from the move action (two bookmarks selected) it moves them and goes,
     * leaving the bookmarks view.
     */
    @Test
    public void theFolderChooserPicksTheEditedBookmarksFolderAndMovesASelection() {
        MiniActivity activity = start();
        BookmarkSyncManager bookmarks = (BookmarkSyncManager) AppServices.getFeatureFlags();
        bookmarks.createNode(SimpleBookmarkItem.createNew("Example", "https://example.com/"), bookmarks.getRootFolder());
        bookmarks.createNode(SimpleBookmarkItem.createNew("Other", "https://example.org/"), bookmarks.getRootFolder());
        bookmarks.createNode(SimpleBookmarkItem.createNew("Third", "https://example.net/"), bookmarks.getRootFolder());
        bookmarks.createNode(new SimpleBookmarkFolder(-1, "Reading", false), bookmarks.getRootFolder());
        activity.findViewById(R.id.opera_menu_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.menu_bookmarks).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BookmarksFragment fragment = find(activity, BookmarksFragment.class);

        fragment.onItemLongClick(fragment.listView, rowOf(fragment.listView, "Example"), 0, 0);
        fragment.toolbar.findView(R.id.bookmark_edit_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NewItemFragment dialog = find(activity, NewItemFragment.class);
        dialog.getView().findViewById(R.id.bookmark_parent_folder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pickInChooser(activity, "Reading");
        assertNull(find(activity, BookmarkSnackbar.class));
        assertEquals(dialog, find(activity, NewItemFragment.class));
        dialog.dialogView.getButtonView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableNode reading = (ExpandableNode) bookmarks.getRootFolder().getChildren().stream()
                .filter(n -> n.isFolder()).findFirst().get();
        assertEquals(List.of("Example"), titles(reading));

        fragment.onItemLongClick(fragment.listView, rowOf(fragment.listView, "Other"), 0, 0);
        View third = rowOf(fragment.listView, "Third");
        fragment.listView.performItemClick(third, 0, 0);
        fragment.toolbar.findView(R.id.bookmark_edit_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pickInChooser(activity, "Reading");
        assertNull(find(activity, BookmarkSnackbar.class));
        assertNotNull(find(activity, BookmarksFragment.class));
        assertEquals(List.of("Reading"), titles(bookmarks.getRootFolder()));
        assertEquals(List.of("Example", "Other", "Third"), sortedTitles(reading));
    }

    /** Taps the folder's row in the open folder chooser, then its done button. */
    private static void pickInChooser(MiniActivity activity, String folder) {
        BookmarkSnackbar chooser = find(activity, BookmarkSnackbar.class);
        for (int i = 0; i < chooser.rows.size(); i++) {
            if (folder.equals(chooser.rowAdapter.getItem(i))) {
                ListView list = (ListView) chooser.containerView.getChildAt(chooser.containerView.getChildCount() - 1);
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        chooser.dialogView.getButtonView().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    private static List<String> sortedTitles(ExpandableNode folder) {
        List<String> titles = titles(folder);
        java.util.Collections.sort(titles);
        return titles;
    }

    /** A second swipe-delete while the undo bar is up keeps the bar its whole time again; both deletes go once it hides. */
    @Test
    public void anotherSwipeDeleteKeepsTheUndoBarUp() {
        MiniActivity activity = start();
        BookmarkSyncManager bookmarks = (BookmarkSyncManager) AppServices.getFeatureFlags();
        bookmarks.createNode(SimpleBookmarkItem.createNew("One", "https://one.example/"), bookmarks.getRootFolder());
        bookmarks.createNode(SimpleBookmarkItem.createNew("Two", "https://two.example/"), bookmarks.getRootFolder());
        EventBus.post(Show.BOOKMARKS);
        shadowOf(Looper.getMainLooper()).idle();
        BookmarksFragment fragment = find(activity, BookmarksFragment.class);

        swipeAway(fragment.listView, "One");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        com.opera.android.toasts.Toast bar = activity.toaster.currentToast;
        assertNotNull(bar);
        swipeAway(fragment.listView, "Two");
        // Past the first delete's five seconds.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertSame(bar, activity.toaster.currentToast);
        assertEquals(2, bookmarks.getRootFolder().getChildren().size());

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertNull(activity.toaster.currentToast);
        assertEquals(List.of(), titles(bookmarks.getRootFolder()));
    }

    /** A row dragged sideways whose gesture is then cancelled goes back in place, fully shown. */
    @Test
    public void aCancelledSwipeLeavesTheBookmarkInPlace() {
        MiniActivity activity = start();
        BookmarkSyncManager bookmarks = (BookmarkSyncManager) AppServices.getFeatureFlags();
        bookmarks.createNode(SimpleBookmarkItem.createNew("One", "https://one.example/"), bookmarks.getRootFolder());
        EventBus.post(Show.BOOKMARKS);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = find(activity, BookmarksFragment.class).listView;
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            BookmarkEntry entry = (BookmarkEntry) list.getChildAt(i).getTag(R.id.bookmark_tag_key);
            if (entry != null && "One".equals(entry.node.getTitle())) {
                row = list.getChildAt(i);
            }
        }
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        float y = at[1] + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, at[0] + 10, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, at[0] + 160, y, 0));
        assertTrue(row.getTranslationX() > 0);
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 40, android.view.MotionEvent.ACTION_CANCEL, at[0] + 160, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        assertEquals(0f, row.getTranslationX(), 0f);
        assertEquals(1f, row.getAlpha(), 0f);
    }

    private static void swipeAway(ListView list, String title) {
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            BookmarkEntry entry = (BookmarkEntry) list.getChildAt(i).getTag(R.id.bookmark_tag_key);
            if (entry != null && title.equals(entry.node.getTitle())) {
                row = list.getChildAt(i);
            }
        }
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        float y = at[1] + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, at[0] + 10, y, 0));
        for (int x = 60; x < list.getWidth(); x += 100) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + x / 10, android.view.MotionEvent.ACTION_MOVE, at[0] + x, y, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, at[0] + list.getWidth() - 5, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    private static <T> T find(MiniActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static List<String> titles(ExpandableNode folder) {
        List<String> titles = new ArrayList<>();
        for (Bookmark child : folder.getChildren()) {
            titles.add(child.getTitle());
        }
        return titles;
    }

    private static List<String> shownTitles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            BookmarkEntry entry = (BookmarkEntry) row.getTag(R.id.bookmark_tag_key);
            if (entry != null && entry.kind == BookmarkEntry.BookmarkKind.NORMAL) {
                titles.add(entry.node.getTitle());
            }
        }
        return titles;
    }

    private static View rowOf(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            BookmarkEntry entry = (BookmarkEntry) row.getTag(R.id.bookmark_tag_key);
            if (entry != null && title.equals(entry.node.getTitle())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }
}
