/*
 * Shows a bookmark folder as a list and lets the user browse it in NORMAL mode or pick entries in
 * EDIT mode. Picked entries are kept in `selection`, and the toolbar items and both popup menus
 * are refreshed from it. Rows that are deleted or swiped away go into `undoQueue`, whose committer
 * deletes them from the bookmark model only when the queue commits; until then `loadItems` keeps
 * them out of the list. Android bookmarks are read by `BookmarkLoader` on a background task, and
 * its latch lets list loading wait for them. Order matters: `onCreate` builds the menus and action
 * items, `onViewInflated` finds the toolbar buttons, and `onViewCreated` creates the undo queue,
 * the touch, scroll and drag listeners and only then lets the base class load the list.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.opera.android.ShowFragmentOperation;
import com.opera.android.bookmarks.BookmarksFragmentCloseEvent;
import com.opera.android.bookmarks.BookmarksFragmentOpenEvent;
import com.opera.android.bookmarks.BookmarksListView;
import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserGotoOperation;
import com.opera.android.settings.SettingsManager;
import com.opera.android.ui.UiDialogFragment;
import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class BookmarksFragment extends BookmarkBrowserFragment
{
    /**
     * Confirmation dialog shown before opening many bookmarks at once; the caller must set
     * `onConfirm` and `count` before the dialog is created, as `confirmOpenAll` does.
     */
    public static class QueryOpenTabsDialog extends UiDialogFragment {

        /**
         * Runs only when the positive button is clicked; cancelling just closes the dialog.
         */
        public Runnable onConfirm;
        public int count;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // One listener serves both buttons: it dismisses the dialog first, then checks which
            // button was pressed.
            DialogInterface.OnClickListener onClickListener =
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int button) {
                    dialogInterface.dismiss();
                    if (button == DialogInterface.BUTTON_POSITIVE) {
                        onConfirm.run();
                    }
                }
            };

            Context context = getActivity();
            // The builder is returned as the `Dialog` itself, so `AlertDialogBuilder` must be a
            // `Dialog` type.
            AlertDialogBuilder builder = new AlertDialogBuilder(context);

            // `count` fills the string's format argument, so a count of 12 puts 12 into the
            // message.
            String message = context.getResources().getString(
                    R.string.bookmarks_query_open_in_new_tab, count);
            builder.setMessage(message);

            builder.setPositiveButton(R.string.continue_button, onClickListener);
            builder.setNegativeButton(R.string.cancel_button, onClickListener);
            return builder;
        }

    }

  
    /**
     * Receives the entries swiped out of the list by `SwipeDismissTouchListener` and puts them
     * into the undo queue.
     */
    public class ReorderListener implements SwipeDismissTouchListener.DismissCallback
    {
        @Override
        public void onItemsReordered(ListView listView, DragItem[] dragItems)
        {
            // Only NORMAL and bookmarks bar entries are collected; an entry of any other kind
            // among `dragItems` gets no undo entry.
            List<BookmarkEntry> updatedItems = new ArrayList<BookmarkEntry>();
            for (DragItem i : dragItems)
            {
                BookmarkEntry item = (BookmarkEntry) i.data;
                if (item.kind == BookmarkEntry.BookmarkKind.NORMAL
                        || item.kind == BookmarkEntry.BookmarkKind.BOOKMARKS_BAR_FOLDER)
                {
                    updatedItems.add(item);
                }
            }
            setMode(ViewMode.NORMAL);
            // Each swiped-away NORMAL or bookmarks bar entry goes into the undo queue on its own,
            // after leaving EDIT mode.
            for (BookmarkEntry i : updatedItems)
            {
                // A one-element list per entry makes each row a separate undo step, so three
                // swiped rows give three queue entries.
                List<BookmarkEntry> list = Arrays.asList(i);
                undoQueue.add(list);
            }
        }
    }

    /**
     * NORMAL: clicks open folders and URLs, and the swipe touch listener is active. EDIT: clicks
     * toggle selection and the contextual toolbar is shown.
     */
    public enum ViewMode
    {
        NORMAL,

        EDIT
    }

    /**
     * Menu of the contextual toolbar in EDIT mode. It keeps the open menu handle so that
     * `updateMenuState` can change its items while the menu is on screen.
     */
    public class SelectionMenuCallback implements DropDownPopupMenu.MenuCallbacks
    {
        /**
         * Non-null only between `onMenuOpened` and `onMenuClosed`; `updateMenuState` does nothing
         * while it is null.
         */
        public DropDownPopupMenu.MenuCloseEvent menu;
        
        @Override
        public void onMenuOpened(DropDownPopupMenu.MenuCloseEvent ctx)
        {
            menu = ctx;
            updateMenuState();
        }

        @Override
        public void onMenuClosed()
        {
            menu = null;
        }

        @Override
        public boolean onItemSelected(int id)
        {
            // Menu ids are only handled while the fragment is attached and not being removed;
            // otherwise false is returned. Unknown ids still return true.
            if (!isDetached() && isAdded() && !isRemoving())
            {
                switch (id)
                {
                case R.string.ctx_menu_open_in_new_tab:
                    confirmOpenAll(false);
                    return true;

                case R.string.ctx_menu_open_in_private_tab:
                    confirmOpenAll(true);
                    return true;

                case R.string.bookmarks_menu_select_all:
                    selectAllChildren();
                    return true;

                case R.string.download_clear_selection:
                    setMode(ViewMode.NORMAL);
                    return true;

                default:
                    return true;
                }
            }
            return false;
        }

        /**
         * Rebuilds the selection from scratch with every selectable adapter entry and marks each
         * one selected. If no entry is selectable, the selection just ends up empty and the mode
         * is not changed.
         */
        private void selectAllChildren()
        {
            BookmarksFragment.this.selection.clearItems();
            List<BookmarkEntry> childs = adapter.getItems();
            for (BookmarkEntry i : childs)
            {
                if (i.isSelectable())
                {
                    i.selected = true;
                    BookmarksFragment.this.selection.addItem(i);
                }
            }
            if (!BookmarksFragment.this.selection.isEmpty())
            {
                // Called with force false; this is safe because the selection is known to be
                // non-empty here, so the title count is still updated.
                updateSelectionUi(false);
                // Only rows that currently exist as list children are restyled here; rows off
                // screen pick up their look when `getView` binds them.
                BookmarksListView bookmarksList = (BookmarksListView) listView;
                int childCnt = bookmarksList.getChildCount();
                for (int j = 0; j < childCnt; j++)
                {
                    View child = bookmarksList.getChildAt(j);
                    if (child != null)
                    {
                        BookmarkEntry item = (BookmarkEntry) child.getTag(R.id.bookmark_tag_key);
                        BrowserUtils.applyThemeForeground(item, child);
                    }
                }
                // If the fragment is already in EDIT, `setMode` returns without restyling, which
                // is why the visible rows are restyled above.
                setMode(ViewMode.EDIT);
            }
        }

        /**
         * Both open items are enabled only when the selection, with folders expanded into their
         * bookmarks, holds at least one bookmark. A selection made only of empty folders therefore
         * disables them and also hides "clear selection". For example, with 5 selectable entries
         * and all 5 selected, "select all" and the separator are hidden.
         */
        public void updateMenuState()
        {
            if (menu == null)
            {
                return;
            }

            List<BookmarkItem> list = BookmarkUtils.flattenToBookmarks(selection.getNodes());
            boolean hasItems = !list.isEmpty();

            List<BookmarkEntry> childs = adapter.getItems();
            int childCnt = 0;
            for (BookmarkEntry i : childs)
            {
                if (i.isSelectable())
                {
                    childCnt++;
                }
            }
            // Compares counts only: the number of selectable adapter entries against the selection
            // size.
            boolean allSelected = childCnt == selection.size();

            ((DropDownPopupMenu.Popup.Handle) menu).setItemEnabled(R.string.ctx_menu_open_in_new_tab, hasItems);
            ((DropDownPopupMenu.Popup.Handle) menu).setItemEnabled(R.string.ctx_menu_open_in_private_tab, hasItems);
            // The separator is shown only when the open items above it are enabled and "select
            // all" below it is visible.
            setItemState(R.id.bookmark_selections_separator, !allSelected && hasItems);
            setItemState(R.string.bookmarks_menu_select_all, !allSelected);
            setItemState(R.string.download_clear_selection, hasItems);
        }

        /**
         * Sets enabled and visible together, unlike the two open items, which stay visible and
         * only turn disabled.
         */
        public final void setItemState(int id, boolean enabled)
        {
            ((DropDownPopupMenu.Popup.Handle) menu).setItemEnabled(id, enabled);
            ((DropDownPopupMenu.Popup.Handle) menu).setItemVisible(id, enabled);
        }
    }

    /**
     * Supplies the two contextual action items: edit/move at index 0 and remove at index 1. Their
     * ids are the ones `onViewInflated` uses to find `editButton` and `removeButton`.
     */
    public class CabCallback implements ActionBarItems.ItemProvider
    {
        @Override
        public List<ActionBarItems.ActionItem> createItems(Context context, ActionBarItems.ItemFactory itemFactory)
        {
            ActionBarItems.ActionItem[] items = new ActionBarItems.ActionItem[2];
            Drawable icon = GlyphDrawables.loadDrawable(context, R.string.glyph_cab_edit_icon);
            View.OnClickListener listener = new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (isDetached() || !isAdded() || isRemoving())
                    {
                        return;
                    }
                    BookmarksFragment fragment = BookmarksFragment.this;

                    int numSelectedItems = fragment.selection.size();

                    // With no current node, the click does nothing.
                    if (fragment.getCurrentNode() != null)
                    {
                        boolean isInAndroidFolder = BookmarkUtils
                                .isAndroidFolder((Bookmark) fragment.getCurrentNode());
                        // Inside the Android folder, or with more than one entry selected, a
                        // snackbar is shown with the import or move label, and
                        // `BookmarkMoveCallback` receives the selected nodes. Exactly one entry
                        // elsewhere opens the edit dialog for that node. Zero selected entries do
                        // nothing.
                        if (isInAndroidFolder || numSelectedItems > 1)
                        {
                            int resId = isInAndroidFolder ? R.string.import_button_label
                                    : R.string.bookmarks_move_button_label;
                            BookmarkSnackbar snackbar = BookmarkSnackbar.show(fragment
                                    .getCurrentNode(), resId, 0);
                            snackbar.listener = new BookmarkMoveCallback(fragment, fragment.selection.getNodes(),
                                    isInAndroidFolder);
                        }
                        else if (numSelectedItems >= 1)
                        {
                            // Reached only when exactly one entry is selected, so index 0 is that
                            // entry.
                            Bookmark node = fragment.selection.items.get(0).node;
                            ShowFragmentOperation.Builder operation = ShowFragmentOperation
                                    .builderFor(BookmarkDialogFactory.forNode(node).build());
                            operation.transition = ShowFragmentOperation.Transition.Add;
                            // The dialog's close pops the back stack, which leaves the list.
                            operation.addToBackStack = true;
                            EventBus.post(operation.build());
                            // Leaves EDIT mode, which clears the selection while the dialog opens.
                            fragment.setMode(ViewMode.NORMAL);
                        }
                    }
                }
            };

            ActionBarItems.ActionItem moveItem = ((ActionBarItems.DefaultItemFactory) itemFactory)
                    .createIconItem(icon, listener, R.id.bookmark_edit_action);
            // Starts disabled; `updateToolbar` enables the button once every selected entry can be
            // moved.
            moveItem.enabled = false;
            items[0] = moveItem;

            icon = GlyphDrawables.loadDrawable(context, R.string.glyph_cab_remove_icon);
            listener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Deletes through `deleteSelected`, which animates the rows out and queues
                    // them for undo.
                    deleteSelected();
                }
            };

            items[1] = ((ActionBarItems.DefaultItemFactory) itemFactory).createIconItem(icon,
                    listener, R.id.bookmark_remove_action);
            return Arrays.asList(items);
        }
    }

    /**
     * Menu shown in NORMAL mode, offering new folder, new bookmark and select; its items are
     * enabled according to the current folder each time it opens.
     */
    public class MoreMenuCallback implements DropDownPopupMenu.MenuCallbacks
    {
        public DropDownPopupMenu.MenuCloseEvent menu;

        @Override
        public void onMenuOpened(DropDownPopupMenu.MenuCloseEvent ctx)
        {
            menu = ctx;
            updateMenuState();
        }

        private void updateMenuState()
        {
            if (menu == null)
            {
                return;
            }
            // With no current node, the items keep their previous state.
            ExpandableNode parent = getCurrentNode();
            if (parent == null)
            {
                return;
            }
            BookmarksAdapter adapter = (BookmarksAdapter) BookmarksFragment.this.adapter;
            boolean hasNoItems;
            boolean isAdditionsAllowed = false;
            // Inside the Android folder, nothing can be added (`isAdditionsAllowed` stays false),
            // and select is enabled only when the adapter has entries.
            if (BookmarkUtils.isAndroidFolder((Bookmark) parent))
            {
                hasNoItems = adapter.isEmpty();
            }
            else
            {
                int itemCnt = adapter.getCount();
                // Two or more rows always count as content, even when both are special rows such
                // as the bookmarks bar and the Android folder.
                if (itemCnt > 1)
                {
                    hasNoItems = false;
                }
                else if (itemCnt > 0)
                {
                    // a lone parent folder or Android folder entry counts as empty
                    BookmarkEntry item = adapter.getItemAt(0);
                    hasNoItems = isCurrentNode(item.node)
                            || BookmarkUtils.isAndroidFolder(adapter.getItemAt(0).node);
                }
                else
                {
                    hasNoItems = true;
                }
                isAdditionsAllowed = true;
            }

            ((DropDownPopupMenu.Popup.Handle) menu).setItemEnabled(R.string.bookmarks_menu_new_folder, isAdditionsAllowed);
            ((DropDownPopupMenu.Popup.Handle) menu).setItemEnabled(R.string.bookmarks_menu_new_item, isAdditionsAllowed);

            ((DropDownPopupMenu.Popup.Handle) menu).setItemEnabled(R.string.downloads_menu_select, !hasNoItems);
        }

        @Override
        public boolean onItemSelected(int itemId)
        {
            // Returns false while the fragment is not attached; otherwise returns true for any id,
            // including ids it does not handle.
            if (isDetached() || !isAdded() || isRemoving())
            {
                return false;
            }
            switch (itemId)
            {
                case R.string.downloads_menu_select:
                    setMode(ViewMode.EDIT);
                    break;
                case R.string.bookmarks_menu_new_folder:
                    createNewItem(true);
                    break;
                case R.string.bookmarks_menu_new_item:
                    createNewItem(false);
                    break;
            }
            return true;
        }

        @Override
        public void onMenuClosed()
        {
            menu = null;
        }

    }

    /**
     * Reads Android bookmarks once through `BookmarkUtils.loadBookmarks`. The one-count latch
     * blocks `awaitBookmarks` until the first load finishes; later loads replace `bookmarks`
     * without blocking anyone again.
     */
    public static class BookmarkLoader extends AsyncTask<Void, Void, Void>
    {
        public final Context context;
        public List<Bookmark> bookmarks;
        public CountDownLatch loadedLatch = new CountDownLatch(1);

        public BookmarkLoader(Context context)
        {
            this.context = context;
        }

        /**
         * If `TaskRunner` does not accept the task, the load runs on the calling thread before
         * this method returns.
         */
        public void startLoadingAsync()
        {
            if (!TaskRunner.execute(this, new Void[0]))
            {
                // the task could not be started, so load synchronously
                loadBookmarks();
            }
        }

        @Override
        public Void doInBackground(Void... params)
        {
            loadBookmarks();
            return null;
        }

        public final void loadBookmarks()
        {
            bookmarks = BookmarkUtils.loadBookmarks(context);
            // Counting down after the assignment means that, by the latch's happens-before
            // guarantee, a caller returning from `await` sees the loaded list.
            loadedLatch.countDown();
        }

        public List<Bookmark> awaitBookmarks()
        {
            try
            {
                // Waits with no timeout; if the thread is interrupted, an empty list is returned
                // instead of the field.
                loadedLatch.await();
            }
            catch (InterruptedException e)
            {
                return new ArrayList<Bookmark>();
            }
            return bookmarks;
        }
    }

    /**
     * Adapter for the bookmark list. It adds special rows depending on the folder shown, hides
     * entries still waiting in the undo queue, commits the queue on reset and builds row views.
     */
    public class BookmarksAdapter extends BookmarksAdapterBase
    {
        
        /**
         * Set by `startLoading`; `loadItems` for the Android folder calls `loader.awaitBookmarks`,
         * so `startLoading` must run before that folder is loaded.
         */
        public BookmarkLoader loader;

        public BookmarksAdapter(Context context)
        {
            super(context);
        }

        @Override
        public List<BookmarkEntry> loadItems(ExpandableNode parent)
        {
            // Starts from the base entries. Then: nothing is added for a null parent. When
            // `getParentNode()` is non-null, the Android folder gets its bookmarks appended and
            // any other folder gets a parent folder row. When it is null, the bookmarks bar,
            // Android folder and unsorted header may be added.
            List<BookmarkEntry> result = super.loadItems(parent);
            if (parent != null)
            {
                ExpandableNode currentNode = getParentNode();
                if (currentNode != null)
                {
                    if ( BookmarkUtils.isAndroidFolder((Bookmark) parent) )
                    {
                        // A bookmark in the root folder or the bookmarks bar whose `BookmarkKey`
                        // compares equal to an Android bookmark's key marks that Android entry as
                        // selected. Folders are never marked.
                        List<BookmarkEntry.Wrapper> androidBookmarks = new ArrayList<BookmarkEntry.Wrapper>();                  
                        List<BookmarkItem> items = BookmarkUtils.flattenBookmarks(new Bookmark[] {
                            ((BookmarkSyncManager)bookmarkModel).getRootFolder(), 
                            ((BookmarkSyncManager)bookmarkModel).getBookmarksBar() });
                        Map<BookmarkKey, BookmarkItem> map = new HashMap<BookmarkKey, BookmarkItem>();
                        for( Bookmark node : items ) {
                            if( !node.isFolder() ) {
                                BookmarkItem item = (BookmarkItem) node;
                                map.put( new BookmarkKey(item, null), item );
                            }
                        }
                        // May block until the background load has counted down the latch.
                        for( Bookmark androidNode : loader.awaitBookmarks() ) {
                            boolean isSelected = false;
                            if( !androidNode.isFolder() ) {
                                BookmarkItem item = (BookmarkItem) androidNode;
                                isSelected = (null != map.get( new BookmarkKey(item, null) ));
                            }
                            androidBookmarks.add( new BookmarkEntry.Wrapper(androidNode, isSelected, null) );
                        }
                        result.addAll( androidBookmarks );
                    }
                    else
                    {
                        BookmarkEntry parentEntry = new BookmarkEntry(currentNode,
                                BookmarkEntry.BookmarkKind.PARENT_FOLDER);
                        // Inserted at index 0, so the parent folder row comes first.
                        result.add(0, parentEntry);
                    }
                }
                else
                {
                    // A negative position means no unsorted header. Each row inserted at 0 below
                    // moves it down by one: for example, position 3 with both the bookmarks bar
                    // and the Android folder shown becomes 5.
                    int unsortedItemPos = BookmarkUtils.getPosition(parent);

                    // skip the special folders if the fragment is not attached
                    if (isDetached() || !isAdded() || isRemoving())
                    {
                        return result;
                    }

                    // Uses the application context, not the activity's, for the special folders.
                    Context context = AppServices.appContext;

                    BookmarkSyncManager bookmarkManagement = (BookmarkSyncManager) bookmarkModel;

                    // show bookmarks bar, if given
                    if (BookmarkUtils.isBookmarkBarLoaded(bookmarkManagement))
                    {
                        BookmarkFolder bookmarksBar = bookmarkManagement.getBookmarksBar();
                        BookmarkEntry barEntry = new BookmarkEntry(bookmarksBar,
                                BookmarkEntry.BookmarkKind.BOOKMARKS_BAR_FOLDER);
                        result.add(0, barEntry);
                        unsortedItemPos = unsortedItemPos >= 0 ? unsortedItemPos + 1
                                : unsortedItemPos;
                    }

                    // show android bookmarks, if given
                    if (BookmarkUtils.checkHasBookmarks(context))
                    {
                        Bookmark androidFolder = BookmarkUtils.createAndroidFolder(context);
                        BookmarkEntry androidEntry = new BookmarkEntry(androidFolder,
                                BookmarkEntry.BookmarkKind.ANDROID_BOOKMARKS_FOLDER);
                        // Inserted at 0 after the bookmarks bar, so the Android folder ends up
                        // first and the bar second.
                        result.add(0, androidEntry);
                        unsortedItemPos = unsortedItemPos >= 0 ? unsortedItemPos + 1
                                : unsortedItemPos;
                    }

                    // The header needs a valid position and at least one child in the model
                    // folder; the child count comes from the model, not from the list.
                    if (unsortedItemPos >= 0 && ((BookmarkFolder) parent).getChildCount() > 0)
                    {
                        Bookmark unsortedItem = BookmarkUtils.createUnsortedItem(context);
                        BookmarkEntry headerEntry = new BookmarkEntry(unsortedItem,
                                BookmarkEntry.BookmarkKind.HEADER);
                        result.add(unsortedItemPos, headerEntry);
                    }
                }
            }
            // Any entry held in a pending undo snapshot is removed from the result, so a reload
            // does not show rows that were deleted but not yet committed. `List.remove` matches
            // entries by `equals`. The queue is null before `onViewCreated` creates it.
            UndoManager<BookmarkEntry> queue = undoQueue;
            if (queue != null)
            {
                for (Object entry : Collections.unmodifiableList(queue.bar.pending.entries))
                {
                    for (Object snapshotEntry : ((UndoManager.Entry) entry).snapshot.entries())
                    {
                        result.remove(((ItemSnapshotEntry) snapshotEntry).item);
                    }
                }
            }
            return result;
        }

        @Override
        public void notifyDataSetChanged()
        {
            // In EDIT mode the selection UI is refreshed with force true, so the title is
            // rewritten even after the selection has dropped to zero.
            super.notifyDataSetChanged();
            BookmarksFragment.this.onCabFinished();
            if (mode == ViewMode.EDIT)
            {
                updateSelectionUi(true);
            }
        }

        @Override
        public void onBookmarkRemoved(Bookmark entry, ExpandableNode parent)
        {
            // A node removed elsewhere is dropped from the undo queue before the base class
            // updates the list.
            undoQueue.forget(BookmarkEntry.wrap(entry));
            super.onBookmarkRemoved(entry, parent);
        }

        @Override
        public void onBookmarksRemoved(Collection<Bookmark> entries, ExpandableNode parent)
        {
            // Each removed node is dropped from the undo queue in turn; the base class then
            // handles the whole batch once.
            for (Bookmark i : entries)
            {
                undoQueue.forget(BookmarkEntry.wrap(i));
            }
            super.onBookmarksRemoved(entries, parent);
        }

        @Override
        public void reset()
        {
            // Pending undo entries are cleared and the queue committed before the base class
            // resets the list.
            UndoManager<BookmarkEntry> queue = undoQueue;
            queue.bar.pending.clear();
            queue.commitAll();
            super.reset();
        }

        public BookmarksListView getListView() {
            return (BookmarksListView) (BookmarksFragment.this.listView);
        }

        /**
         * Each call replaces `loader` with a new one whose latch starts closed, and starts its
         * load.
         */
        public void startLoading() {
            loader = new BookmarkLoader(AppServices.appContext);
            loader.startLoadingAsync();
        }       

        /**
         * HEADER rows use the header layout: the separator is hidden on the first row, and the row
         * cannot be swiped away. Other rows reuse a FrameLayout `convertView` and rebind it, or
         * inflate a new row through `createItemView`.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            final BookmarkEntry item = getItems().get(position);
            View result = null;
            FrameLayout itemView = null;
            if (item.kind == BookmarkEntry.BookmarkKind.HEADER)
            {
                int layoutId = R.layout.bookmark_header;
                if (convertView != null)
                {
                    itemView = (FrameLayout) convertView;
                }
                else
                {
                    itemView = (FrameLayout) LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
                }

                View separator = itemView.findViewById(R.id.separator);
                // A header at position 0 has no separator line above it; at any later position the
                // line is shown.
                separator.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

                TextView title = (TextView) itemView.findViewById(R.id.bookmark_header);

                title.setText(item.getTitle(title.getResources()));

                BrowserUtils.bindBookmark(itemView, item);
                SwipeDismissTouchListener.setDismissable(itemView, false);

                result = itemView;
            }
            else
            {
                if (convertView instanceof FrameLayout)
                {
                    result = itemView = (FrameLayout) convertView;
                    BrowserUtils.bindBookmarkRow(item, itemView, BookmarksFragment.this,
                            getCurrentItem(), mode);
                }
                else
                {
                    result = itemView = createItemView(item, parent);
                }
            }
            
            return result;
        }
    }
    /**
     * Created in `onViewCreated`. A long click binds a row to it to start drag sorting, and
     * `onDestroyView` resets it and sets it to null.
     */
    public ContentTransition dragSorter;

    /**
     * Set in `onViewCreated` and cleared in `onDestroyView`; `getCurrentItem` returns null while
     * it is null.
     */
    public FilteredList<BookmarkDataSource> filteredSource;
    /**
     * Holds the selected entries. `setItemSelected`, `selectAllChildren` and `setMode` keep each
     * entry's own `selected` flag in step with it.
     */
    public final NodeDataObserver selection = new NodeDataObserver();
    public ViewMode mode = ViewMode.NORMAL;
    public final SelectionMenuCallback selectionMenu = new SelectionMenuCallback();
    public final MoreMenuCallback normalMenu = new MoreMenuCallback();
    /**
     * Created in `onViewCreated`. `onFragmentStop`, `reloadList` and `loadItems` check it for
     * null; the other methods assume it already exists.
     */
    public UndoManager<BookmarkEntry> undoQueue;

    public ReorderableLayout dragConfig;

    public ImageView removeButton;
    public ImageView editButton;

    /**
     * Swipe-to-delete listener. `setMode` puts it on the list only in NORMAL mode and removes it
     * in EDIT.
     */
    public SwipeDismissTouchListener touchHandler;

    public final SharedPreferences preferences = AppServices
            .getPreferences(PrefCategory.BOOKMARKS);

    /**
     * Contextual action bar for EDIT mode; its close click returns the fragment to NORMAL.
     */
    public final ActionBarController toolbar = ActionBarController.createContextual(0,
            new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    setMode(ViewMode.NORMAL);
                }
            }, true);

    /**
     * Does nothing when the target folder is the current one. Otherwise a copy of the selected
     * entries is animated out, and `MoveToFolderCallback` runs when the animation ends.
     */
    public static void moveSelectionTo(BookmarksFragment fragment, ExpandableNode folder)
    {
        if (!folder.equals(fragment.getCurrentNode()))
        {
            BookmarkMover.ofItems(new ArrayList<BookmarkEntry>(fragment.selection.getItemsView()),
                    (BookmarksListView) fragment.listView).startAnimations(new MoveToFolderCallback(fragment, folder));
        }
    }

    /**
     * Finds index of the first HEADER entry in given list of bookmarks.
     * 
     * @return the first index of HEADER entry, otherwise -1 if not found.
     */
    public final int findHeaderIndex(List<BookmarkEntry> entries)
    {
        // Linear scan; for example, [PARENT_FOLDER, NORMAL, HEADER] gives 2.
        for (int i = 0; i < entries.size(); i++)
        {
            if (entries.get(i).kind == BookmarkEntry.BookmarkKind.HEADER)
            {
                return i;
            }
        }
        return -1;
    }

    public final FrameLayout createItemView(BookmarkEntry item, ViewGroup parent)
    {
        // Inflated with attachToRoot false, so the ListView can attach the row itself.
        FrameLayout itemView = (FrameLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_item, parent, false);
        BrowserUtils.bindBookmarkRow(item, itemView, this, getCurrentItem(), mode);
        return itemView;
    }

    public final BookmarkEntry getCurrentItem()
    {
        return filteredSource == null ? null : filteredSource.value.currentItem;
    }

    /**
     * True as soon as the restored snapshot holds a NORMAL entry that is not fixed; undo restore
     * uses this to decide whether the unsorted header must come back.
     */
    public final boolean hasUnfilteredItem(ItemSnapshot<BookmarkEntry> restored)
    {
        for (ItemSnapshotEntry<BookmarkEntry> entry : restored.entries())
        {
            if (entry.item.kind == BookmarkEntry.BookmarkKind.NORMAL && !entry.item.isFixed())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * The selection is copied first, so the animated list stays whole when `setMode` clears the
     * selection right after. Unlike swiped rows, the whole batch becomes a single undo entry once
     * the animations finish.
     */
    public final void deleteSelected()
    {
        List<BookmarkEntry> items = new ArrayList<BookmarkEntry>(selection.getItemsView());
        BookmarkMover.ofItems(items, ((BookmarksListView) listView))
                .startAnimations(new BookmarkMover.OnAnimationsFinished()
        {
            @Override
            public void onFinished(List<BookmarkEntry> removedItems)
            {
                undoQueue.add(removedItems);
            }
        });
        setMode(ViewMode.NORMAL);
    }

    public final void createNewItem(boolean isFolder)
    {
        ExpandableNode parentNode = getCurrentNode();
        AbstractBookmarkDialog dlg = isFolder ? new NewFolderFragment() : new NewItemFragment();
        AbstractBookmarkDialog.withArguments(null, parentNode, dlg);
        ShowFragmentOperation.Builder operation = ShowFragmentOperation.builderFor(dlg);
        // Opens the new folder or new bookmark dialog for the current folder.
        operation.transition = ShowFragmentOperation.Transition.Add;
        // The dialog's close pops the back stack, which leaves the list.
        operation.addToBackStack = true;
        EventBus.post(operation.build());
    }

    /**
     * Inside the Android folder the remove button is hidden; elsewhere it is shown and enabled
     * only while something is selected.
     */
    public final void updateToolbar()
    {
        ExpandableNode parent = getCurrentNode();
        if (parent != null)
        {
            if (BookmarkUtils.isAndroidFolder((Bookmark) parent))
            {
                removeButton.setVisibility(View.GONE);
            }
            else
            {
                removeButton.setVisibility(View.VISIBLE);
                removeButton.setEnabled(!selection.isEmpty());
            }
        }

        /*
         * Only normal and Android bookmarks can be edited or moved.
         */
        boolean canMove = false;
        // `canMove` is true only when the selection is non-empty and no selected entry has a kind
        // other than the two listed below.
        if (!selection.items.isEmpty())
        {
            canMove = true;
            for (BookmarkEntry item : selection.items)
            {
                if (item.kind != BookmarkEntry.BookmarkKind.NORMAL
                        && item.kind != BookmarkEntry.BookmarkKind.ANDROID_BOOKMARK)
                {
                    canMove = false;
                    break;
                }
            }
        }

        // Matches the CabCallback branch: the move icon for the Android folder or more than one
        // selected entry, the edit icon otherwise. For example, two NORMAL entries give an enabled
        // move icon, while a NORMAL entry plus a folder give a disabled one.
        int editIcon = R.string.glyph_cab_edit_icon;
        parent = getCurrentNode();
        if (parent != null)
        {
            if (BookmarkUtils.isAndroidFolder((Bookmark) parent) || selection.size() > 1)
            {
                editIcon = R.string.glyph_cab_move_to_icon;
            }
        }

        // `editButton` and `removeButton` are found in `onViewInflated`, which must run before
        // this.
        editButton.setImageDrawable(GlyphDrawables.loadDrawable(getActivity(), editIcon));
        editButton.setEnabled(canMove);
    }

    /**
     * The title is the selection count as text. With force false and an empty selection, the title
     * and toolbar are left as they are, but the menu state and the top row highlight are refreshed
     * in every case.
     */
    public final void updateSelectionUi(boolean force)
    {
        int elemCnt = selection.size();
        if (elemCnt > 0 || force)
        {
            toolbar.setTitle(Integer.toString(elemCnt));
            updateToolbar();
        }
        selectionMenu.updateMenuState();
        refreshTopItemHighlight();
    }

    /**
     * Only the first adapter row is considered, and only when its kind is a folder kind. Its view
     * is rebound if it is on screen, so its look follows the mode and current item.
     */
    public void refreshTopItemHighlight()
    {
        BookmarkEntry item = null;
        if (!adapter.isEmpty())
        {
            BookmarkEntry headItem = adapter.getItemAt(0);
            if (headItem.kind.isFolder)
            {
                item = headItem;
            }
        }
        if (item != null)
        {
            FrameLayout findItemView = (((BookmarksListView) listView)).findItemView(item);
            if (findItemView != null)
            {
                BrowserUtils.bindBookmarkRow(item, findItemView, this, getCurrentItem(),
                        mode);
            }
        }
    }

    /**
     * Each bookmark URL is opened with the bookmark navigation reason, reload mode, private or
     * default target, and focus set by the tab disposition setting.
     */
    public final void openInTabs(final List<BookmarkItem> items, final boolean isPrivate)
    {

        final BrowserGotoOperation.TargetMode targetMode = isPrivate ? BrowserGotoOperation.TargetMode.PRIVATE
                : BrowserGotoOperation.TargetMode.DEFAULT;
        final SettingsManager settingsManager = LeanplumManager.getSettingsManager();
        final boolean isForeground = settingsManager.getTabDisposition() == SettingsManager.TabDisposition.FOREGROUND;
        Runnable action = new Runnable()
        {
            @Override
            public void run()
            {
                for (BookmarkItem item : items)
                {
                    BrowserGotoOperation.Builder bOperation = BrowserGotoOperation.builder(item.getUrl().spec);
                    bOperation.reason = Browser.NavigationReason.Bookmark;
                    bOperation.setReloadMode(true);
                    bOperation.targetMode = targetMode;
                    bOperation.focus = isForeground;
                    bOperation.go();
                }
                // Tabs opened in the background get a short toast, since the view does not change.
                if (!isForeground)
                {
                    Toast.makeText(getActivity(), R.string.opening_toast, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        };
        // Foreground opening goes through `DelayedRunnable` with this fragment and leaves the mode
        // as it is. Background opening posts the action directly and switches to NORMAL at once.
        if (isForeground)
        {
            MainThreadUtils.post(new DelayedRunnable(this, action));
        }
        else
        {
            MainThreadUtils.post(action);
            setMode(ViewMode.NORMAL);
        }
    }

    public void setMode(ViewMode mode)
    {
        // Setting the current mode again does nothing.
        if (this.mode != mode)
        {
            this.mode = mode;
            if (this.mode == ViewMode.EDIT)
            {
                // Entering EDIT commits every pending deletion, so no undo step is left open while
                // a selection is made.
                undoQueue.commitAll();
            }
            ((BookmarksListView) listView).setOnTouchListener(this.mode == ViewMode.NORMAL ? touchHandler : null);
            // Flags are cleared and the selection emptied before the rows are restyled below, so
            // selected rows lose their highlight.
            if (this.mode == ViewMode.NORMAL)
            {
                for (BookmarkEntry item : selection.getItemsView())
                {
                    item.selected = false;
                }
                selection.clearItems();
                refreshTopItemHighlight();
            }
            // Every adapter entry's row, as found in the list, is restyled for the new mode.
            for (BookmarkEntry item : ((BookmarksAdapter) adapter).getItems())
            {
                BrowserUtils.applyThemeForeground(item, ((BookmarksListView) listView).findItemView(item));
            }
            switch (this.mode)
            {
            case NORMAL:
                toolbar.hide();
                break;
            case EDIT:
                updateSelectionUi(true);
                updateToolbar();
                toolbar.show();
                break;
            }
        }
    }

    /**
     * True sorts by `kindComparator` and false removes sorting. `resort` runs only when the
     * comparator reference actually changes.
     */
    public final void setSortEnabled(boolean prefBookmarkSort)
    {
        if (prefBookmarkSort)
        {
            BookmarksAdapter bookmarksAdapter = (BookmarksAdapter) adapter;
            if (bookmarksAdapter.sortComparator != bookmarksAdapter.kindComparator)
            {
                bookmarksAdapter.sortComparator = bookmarksAdapter.kindComparator;
                bookmarksAdapter.resort();
            }
        }
        else
        {
            BookmarksAdapter bookmarksAdapter = (BookmarksAdapter) adapter;
            if (bookmarksAdapter.sortComparator != null)
            {
                bookmarksAdapter.sortComparator = null;
                bookmarksAdapter.resort();
            }
        }
    }

    /**
     * Cancels swipe animations, makes pending deletions permanent and leaves EDIT before the base
     * class stops.
     */
    @Override
    public void onFragmentStop()
    {
        if (touchHandler != null)
        {
            touchHandler.cancelPendingAnimations();
        }
        if (undoQueue != null)
        {
            undoQueue.commitAll();
        }
        setMode(ViewMode.NORMAL);
        super.onFragmentStop();
    }

    /**
     * Paired with the close event posted in `onDetach`.
     */
    @Override
    public void onAttach(Context activity)
    {
        super.onAttach(activity);
        EventBus.post(new BookmarksFragmentOpenEvent());
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Menu item ids are the string resource ids, and `onItemSelected` matches on them. The
        // order here is the order shown.
        DropDownPopupMenu selectionContext = toolbar.buildView(getContext(), selectionMenu);
        selectionContext.addItem(R.string.ctx_menu_open_in_new_tab);
        selectionContext.addItem(R.string.ctx_menu_open_in_private_tab);
        selectionContext.addSeparator(R.id.bookmark_selections_separator);
        selectionContext.addItem(R.string.bookmarks_menu_select_all);
        selectionContext.addItem(R.string.download_clear_selection);

        // Action items come from `CabCallback`; `onViewInflated` later looks up their views by id.
        toolbar.withCallback(ActionBarItems.create(new CabCallback()));

        // The NORMAL mode menu is built on `dialogView` with `normalMenu` as its callback.
        DropDownPopupMenu normalContext = dialogView.buildView(getContext(), normalMenu);
        normalContext.addItem(R.string.bookmarks_menu_new_folder);
        normalContext.addItem(R.string.bookmarks_menu_new_item);
        normalContext.addItem(R.string.downloads_menu_select);

        toolbar.parent = dialogView;
        layoutHelper.actionBar = toolbar;
    }

    @Override
    public void onViewInflated(View view, LayoutInflater layoutInflater, Bundle savedInstanceState)
    {
        super.onViewInflated(view, layoutInflater, savedInstanceState);
        // The bookmark layout is inflated into `containerView` and attached.
        layoutInflater.inflate(R.layout.bookmarks_main, this.containerView, true);

        // These views exist only because `onCreate` already registered `CabCallback` on the
        // toolbar.
        removeButton = ((ImageView) toolbar.findView(R.id.bookmark_remove_action));
        editButton = ((ImageView) toolbar.findView(R.id.bookmark_edit_action));
    }

    @Override
    public void onDestroyView()
    {
        if (touchHandler != null)
        {
            touchHandler.cancelPendingAnimations();
        }
        if (dragSorter != null)
        {
            dragSorter.reset();
            dragSorter = null;
        }
        // With `filteredSource` cleared, `getCurrentItem` returns null until the view is created
        // again.
        this.filteredSource = null;
        // Pending deletions are committed before the view goes away; the queue must exist by now.
        undoQueue.commitAll();
        super.onDestroyView();
    }

    @Override
    public void onDetach()
    {
        EventBus.post(new BookmarksFragmentCloseEvent());
        super.onDetach();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // Each row carries its entry under `bookmark_tag_key`, set when the row is bound.
        BookmarkEntry item = (BookmarkEntry) view.getTag(R.id.bookmark_tag_key);
        switch (mode)
        {
        case NORMAL:
            Bookmark node = item.node;
            if (node.isFolder())
            {
                // A folder for which `isCurrentNode` is true pops `folderStack`; any other folder
                // is pushed. Either way the list is reloaded for the new top.
                if (isCurrentNode(node))
                {
                    folderStack.pop();
                }
                else
                {
                    this.folderStack.push(new NavigationEntry((ExpandableNode) node));
                }
                reloadList();
            }
            else
            {
                String url = ((BookmarkItem) node).getUrl().spec;
                // Bookmarks with an empty URL are ignored.
                if (!TextUtils.isEmpty(url))
                {
                    new OpenUrlTask(this, url).run();
                }
            }
            break;
        case EDIT:
            // In EDIT mode a click toggles selection, and only selectable entries respond.
            if (item.isSelectable())
            {
                setItemSelected(item, !item.selected);
            }
        }
    }

    /**
     * Returns false when the entry already has the requested state. Otherwise it updates the flag
     * and the selection, then picks the mode: EDIT while anything is selected, NORMAL once the
     * last entry is deselected.
     */
    public boolean setItemSelected(BookmarkEntry item, boolean isSelected)
    {
        boolean result = false;
        if (item.selected != isSelected)
        {
            item.selected = isSelected;
            if (item.selected)
            {
                selection.addItem(item);
            }
            else
            {
                selection.items.remove(item);
            }

            // When this is the first selection, `setMode(EDIT)` below refreshes the UI again with
            // force true, so the title appears.
            updateSelectionUi(/* no forced ui update */false);

            View view = ((BookmarksListView) listView).findItemView(item);
            BrowserUtils.applyThemeForeground(item, view);

            if (item.selected)
            {
                setMode(ViewMode.EDIT);
            }
            else if (selection.isEmpty())
            {
                setMode(ViewMode.NORMAL);
            }
            else
            {
                setMode(ViewMode.EDIT);
            }
            result = true;
        }
        return result;
    }

    /**
     * Always reports the back press as handled and passes it to `dialogView`.
     */
    public boolean onBackPressed()
    {
        dialogView.handleBackPressed();
        return true;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, final View view, int position, long id)
    {
        boolean result = false;
        final BookmarkEntry item = (BookmarkEntry) view.getTag(R.id.bookmark_tag_key);
        if (item.isSelectable())
        {
            boolean isSorting = false;

            // `&&` binds tighter than `||`: sorting is possible with an empty selection, or when
            // this entry is the only one selected.
            if (selection.size() == 0 || selection.size() == 1 && item.selected)
            {
                isSorting = item.kind == BookmarkEntry.BookmarkKind.NORMAL;
                if (isSorting)
                {
                    // Binding is posted to the view, so it runs after the current touch event has
                    // been handled.
                    view.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            dragSorter.bindView(view, item);
                        }
                    });
                }
            }
            boolean isSelected = setItemSelected(item, true);
            // A long press on an entry that is already the only one selected changes nothing
            // (`isSelected` false), but a NORMAL entry still starts sorting, so the event is
            // consumed.
            result = isSelected || isSorting;
        }
        return result;
    }

    @Override
    public void handleBackPressed(boolean isRefresh)
    {
        // With `isRefresh` true, an open dialog or popup takes the back press first and EDIT mode
        // is left second; only after that does the fragment navigate back. With false, it always
        // navigates back.
        if (isRefresh)
        {
            if (dialogView.handleBackPressed())
            {
                return;
            }
            else if (this.mode != ViewMode.NORMAL)
            {
                setMode(ViewMode.NORMAL);
                return;
            }
        }
        navigateBack();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        final BookmarksListView bookmarkList = (BookmarksListView) listView;
        final BookmarksAdapter bookmarksAdapter = (BookmarksAdapter) adapter;
        // The sort preference defaults to off when it is not stored.
        boolean isBookmarkSortingEnabled = this.preferences.getBoolean("bm_sort", false);
        setSortEnabled(isBookmarkSortingEnabled);
        UndoManager.Committer<BookmarkEntry> deleter = new UndoManager.Committer<BookmarkEntry>()
        {
            @Override
            public void commit(List<BookmarkEntry> items)
            {
                // `headerDeleted` becomes true when any deleted entry is not fixed.
                boolean headerDeleted = false;
                List<Bookmark> entries = BookmarkUtils.unwrapAll(items);
                for (BookmarkEntry item : items)
                {
                    // Entries are marked busy only for the duration of the batch delete in the
                    // model.
                    item.busy = true;
                    headerDeleted |= !item.isFixed();
                }
                ((BookmarkSyncManager)bookmarkModel).deleteBookmarks(entries);
                for (BookmarkEntry item : items)
                {
                    item.busy = false;
                }
                ExpandableNode parentNode = bookmarksAdapter.source;
                // If a non-fixed entry was deleted in a top-level folder that is now empty, the
                // adapter is reset so the list is rebuilt without the unsorted header.
                if (headerDeleted && parentNode.getParent() == null)
                {
                    if (parentNode instanceof BookmarkFolder)
                    {
                        BookmarkFolder folder = (BookmarkFolder) parentNode;
                        if (folder.getChildCount() == 0)
                        {
                            bookmarksAdapter.reset();
                        }
                    }
                }
            }
        };
        UndoCallback<BookmarkEntry> callback = new UndoCallback<BookmarkEntry>()
        {
            @Override
            public ItemSnapshot<BookmarkEntry> removeAll(Collection<BookmarkEntry> items)
            {
                // The returned snapshot is what the undo queue later restores through
                // `onItemsAdded`.
                return bookmarksAdapter.removeAll(items);
            }

            @Override
            public void onItemsAdded(ItemSnapshot<BookmarkEntry> restored)
            {
                List<BookmarkEntry> entries = ((BookmarksAdapter)adapter).getItems();
                ExpandableNode parent = ((BookmarksAdapter)adapter).source;
                // At top level, a missing unsorted header is recreated before non-fixed entries
                // are restored. It goes before the first non-fixed row: if rows 0 and 1 are fixed
                // and row 2 is not, it goes at index 2; if every row is fixed, it goes at the end.
                if (parent.getParent() == null)
                {
                    if (findHeaderIndex(entries) == -1)
                    {
                        if (hasUnfilteredItem(restored))
                        {
                            BookmarksAdapter currentAdapter = (BookmarksAdapter)adapter;
                            Context context = getActivity();
                            BookmarkEntry item = new BookmarkEntry(BookmarkUtils.createUnsortedItem(context),
                                    BookmarkEntry.BookmarkKind.HEADER);
                            List<BookmarkEntry> items = currentAdapter.getItems();
                            int insertIndex = items.size();
                            for (int i = 0; i < items.size(); i++)
                            {
                                if (!items.get(i).isFixed())
                                {
                                    insertIndex = i;
                                    break;
                                }
                            }
                            items.add(insertIndex, item);
                            currentAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // The adapter is only notified when applying the snapshot actually changed its
                // items.
                if (restored.applyTo(bookmarksAdapter.items))
                {
                    bookmarksAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer)
            {
                bookmarksAdapter.registerDataSetObserver(observer);
            }
        };
        this.undoQueue = new UndoManager<BookmarkEntry>(getActivity(), deleter, callback, true);

        ReorderListener reorderListener = new ReorderListener();
        SwipeDismissTouchListener swipeListener = new SwipeDismissTouchListener(bookmarkList,
                reorderListener);
        DragAdapterListener adapterListener = new DragAdapterListener(this);
        ScrollListener scrollListener = new ScrollListener(swipeListener, adapterListener);
        // One swipe listener serves as both the touch listener and, through `ScrollListener`, the
        // scroll pause target; keeping it in `touchHandler` lets `setMode` put it back later.
        bookmarkList.setOnTouchListener(swipeListener);
        bookmarkList.setOnScrollListener(scrollListener);
        this.touchHandler = swipeListener;
        dragConfig = (ReorderableLayout) view.findViewById(R.id.drag_area);
        // The drag sorter works on the list inside the `drag_area` layout.
        dragSorter = ContentTransition.create(bookmarkList, dragConfig);
        BookmarkDataSource source = new BookmarkDataSource(this, dragConfig);

        FilterPredicate<Object> predicate = new FilterPredicate<Object>()
        {
            @Override
            public boolean apply(Object object)
            {
                // Only `BookmarkEntry` objects pass the filter.
                return object instanceof BookmarkEntry;
            }
        };
        filteredSource = new FilteredList<BookmarkDataSource>(source, predicate::apply);
        // Drag sorting reports to the filtered source.
        dragSorter.listener = filteredSource;
        // Last: the base class loads the list, which resets the undo queue made above.
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The bookmark list's scroll listener: swiping rows away pauses while the list scrolls under
     * the finger, and every scroll also reaches the adapter listener.
     */
    public static class ScrollListener implements AbsListView.OnScrollListener
    {
        public final SwipeDismissTouchListener swipeListener;
        public final DragAdapterListener adapterListener;

        public ScrollListener(SwipeDismissTouchListener swipeListener, DragAdapterListener adapterListener)
        {
            this.swipeListener = swipeListener;
            this.adapterListener = adapterListener;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
            // Swiping is paused only while the list scrolls under the finger; a fling or idle
            // state ends the pause.
            swipeListener.paused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
            adapterListener.onScrollStateChanged(view, scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
            adapterListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Called after every adapter data change and does nothing.
     */
    public final void onCabFinished()
    {
        // nothing to do
    }

    @Override
    public void reloadList()
    {
        // The list is reloaded first, with rows waiting in the undo queue kept out by `loadItems`,
        // and those deletions are then committed. The touch handler and undo queue may still be
        // null, so each is checked.
        super.reloadList();
        if (touchHandler != null)
        {
            touchHandler.cancelPendingAnimations();
        }
        if (undoQueue != null)
        {
            undoQueue.commitAll();
        }
    }

    /**
     * Folders in the selection are expanded into their bookmarks. More than 8 bookmarks, such as
     * 9, asks for confirmation, and the dialog shows the count and runs `OpenAllConfirm` on
     * confirm; 8 or fewer open at once.
     */
    private void confirmOpenAll(boolean isPrivate)
    {
        final List<BookmarkItem> items = BookmarkUtils.flattenToBookmarks(selection.getNodes());
        if (items.size() > 8)
        {
            Runnable confirmAction = new OpenAllConfirm(this, items, isPrivate);
            QueryOpenTabsDialog dlg = new QueryOpenTabsDialog();
            dlg.count = items.size();
            dlg.onConfirm = confirmAction;
            dlg.joinQueue(getContext());
        }
        else
        {
            openInTabs(items, isPrivate);
        }
    }
}
