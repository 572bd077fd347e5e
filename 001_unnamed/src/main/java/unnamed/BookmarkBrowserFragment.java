/*
 * Lists bookmark folders and keeps the path of opened folders on a stack, whose top entry is the
 * folder on screen. onCreateView wires the list, the adapter and its data set observer, then runs
 * a task that pushes the root folder, registers the adapter with the bookmark model and fills the
 * list; onDestroyView undoes these registrations. Going back pops entries and calls reloadList,
 * which rebinds the adapter to the top node and sets the title and sync button. A model listener
 * drops removed folders from the stack. Several paths cast the fragment to BookmarksFragment, so
 * it runs only as that subclass.
 */
package unnamed;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.opera.android.sync.SyncStatusEvent;
import com.opera.mini.nativc.R;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Stack;

/**
 * Base fragment for browsing bookmark folders, keeping a stack of the visited folders.
 */
public abstract class BookmarkBrowserFragment extends ContainerDialogFragment
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * One stack level: the folder node plus the list scroll state to restore when that level is
     * shown again.
     */
    public static final class NavigationEntry {
        
        public final ExpandableNode node;
        /**
         * Mutable and null until set; reloadList restores it only when non-null.
         */
        public Parcelable scrollState;

        public NavigationEntry(ExpandableNode node) {
            this.node = node;
        }


        /**
         * Equality and hash use only the node, so folderStack.indexOf with a fresh entry finds the
         * level for a node whatever its scroll state.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof NavigationEntry)) {
                return false;
            }
            NavigationEntry other = (NavigationEntry) o;
            return node.equals(other.node);
        }

        @Override
        public int hashCode() {
            return node.hashCode();
        }
    }

    /**
     * Bottom entry is the root pushed by the startup task; the top is the folder being shown.
     */
    public final Stack<NavigationEntry> folderStack = new Stack<NavigationEntry>();

    /**
     * Listens for bookmark model changes
     */
    public final BookmarkStore.BookmarkModelListener modelListener = new StackBookmarkListener();

    /**
     * Registered on the event bus in onCreateView and unregistered in onDestroyView.
     */
    public final SyncStatusListener syncListener = new SyncStatusListener();

    public final BookmarkStore bookmarkModel = AppServices.getFeatureFlags();

    /**
     * Non-null only until the startup task starts, so its null check tells whether the task may
     * still do its work.
     */
    public Runnable pendingUpdate;

    public BookmarksAdapterBase adapter;
    /**
     * Moves to each new adapter in onCreateView, so it is registered with one adapter at a time.
     */
    public final AdapterObserver adapterObserver = new AdapterObserver();
    
    /**
     * The list view
     */
    public ListView listView;

    /**
     * Registers the toolbar item provider, so the sync and sort icons exist before any view is
     * built.
     */
    public BookmarkBrowserFragment() {
        super(0);
        dialogView.withCallback(ActionBarItems.create(new ToolbarActionProvider()));
        animationHelper.refreshVisibility();
    }
    /**
     * Called right after the view is inflated, before the list view is set up
     */
    public void onViewInflated(View v, LayoutInflater inflater, Bundle state) {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View v = super.onCreateView(inflater, container, state);
        onViewInflated(v, inflater, state);
        // The cast throws ClassCastException unless this fragment is a BookmarksFragment.
        BookmarksFragment fragment = (BookmarksFragment) this;

        listView = (ListView)v.findViewById(R.id.bookmark_list_view);
        //Configure content empty view
        listView.setEmptyView(EmptyViewBuilder.create(R.string.bookmarks_empty, R.string.glyph_bookmark_empty)
                .build(containerView));
        
        listView.setOnScrollListener(new DragAdapterListener(this));
        
        BookmarksFragment.BookmarksAdapter bookmarksAdapter = fragment.new BookmarksAdapter(fragment.getContext());
        // move the fragment's data set observer over to the new adapter
        AdapterObserver observer = fragment.adapterObserver;
        // Unregisters the observer from any earlier adapter first, so a view rebuilt after
        // onDestroyView does not leave it attached to a stale adapter.
        BaseAdapter previousAdapter = observer.adapter;
        if (previousAdapter != null) {
            previousAdapter.unregisterDataSetObserver(observer);
        }
        observer.adapter = bookmarksAdapter;
        observer.adapter.registerDataSetObserver(observer);
        adapter = bookmarksAdapter;
        bookmarksAdapter.startLoading();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // The wrapped task pushes the root folder, so the stack is non-empty before the list is
        // first filled.
        pendingUpdate = bookmarkModel.wrapRunnable(new Runnable() {

            @Override
            public void run() {
                // This is cleared first so that onDestroyView does not post a task that has
                // already run; if onDestroyView already cleared it, the view is gone.
                if (pendingUpdate == null) {
                    return;
                }
                pendingUpdate = null;
                folderStack.push(new NavigationEntry(bookmarkModel.getRootFolder()));
                bookmarkModel.addListener(adapter);
                reloadList();
            }
        });
        // The task runs here at once, so the root is on the stack when onCreateView returns.
        pendingUpdate.run();
        EventBus.register(this.syncListener);
        return v;
    }

    @Override
    public void onDestroyView() {
        // Teardown undoes the registrations of onCreateView and onViewCreated before the
        // superclass drops the view.
        EventBus.unregister(syncListener);
        
        bookmarkModel.removeListener(modelListener);
        
        // A task still waiting when the view goes away is handed back to the model; clearing
        // pendingUpdate below makes it do nothing when it runs.
        if (pendingUpdate != null) {
            bookmarkModel.post(pendingUpdate);
        }
        pendingUpdate = null;
        // Detaching the adapter stops the list from reading data while the model listeners are
        // removed.
        listView.setAdapter(null);

        if (adapter != null) {
            bookmarkModel.removeListener(adapter);
        }
        
        super.onDestroyView();
    }


    /**
     * The stack is empty here only if the startup task did not push the root; reloadList then
     * shows the default title with a null adapter source.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateSyncButton();
        if (folderStack.empty()) {
            reloadList();
        }
        bookmarkModel.addListener(modelListener);
    }

    /**
     * Second entry from the top; for a stack of three entries this is index 1, and it is null when
     * only the root or nothing is on the stack.
     */
    public final ExpandableNode getParentNode() {
        int size = folderStack.size();
        if (size > 1) {
            return folderStack.get(size - 2).node;
        }
        return null;
    }

    /**
     * The adapter is detached while its source and contents are reset, then attached again so the
     * list rereads the new folder.
     */
    public void reloadList() {
        listView.setAdapter(null);

        final NavigationEntry entry = getCurrentEntry();
        ExpandableNode current = entry == null ? null : entry.node;
        adapter.source = current;
        adapter.reset();
        listView.setAdapter(adapter);
        // An expandable or missing node gets the generic title with a false flag, which leaves the
        // sync button shown unless the account is ready in plain mode.
        if (current == null || current.isExpandable()) {
            dialogView.setTitle(getResources().getString(R.string.bookmarks_dialog_title));
            setSyncButtonVisible(false);
        } else {
            dialogView.setTitle(BookmarkUtils.getFolderTitle(current, getResources()));
            setSyncButtonVisible(BookmarkUtils.isAndroidFolder((Bookmark)current));
        }

        // Restores the saved scroll position only when the entry has one.
        if (entry != null && entry.scrollState != null) {
            listView.onRestoreInstanceState(entry.scrollState);
        }
    }

    public final ExpandableNode getCurrentNode() {
        NavigationEntry e = getCurrentEntry();
        return e == null ? null : e.node;
    }

    /**
     * Null when the stack is empty, so callers must handle a missing folder.
     */
    public final NavigationEntry getCurrentEntry() {
        return folderStack.empty() ? null : folderStack.peek();
    }

    /**
     * Leaves the bookmarks: the fragment closes.
     */
    public void onFragmentStop() {
        close();
    }

    /**
     * Popping the last entry also closes: with only the root on the stack, going back pops it and
     * the fragment closes.
     */
    public final void navigateBack() {
        if (folderStack.isEmpty()) {
            onFragmentStop();
            return;
        }

        folderStack.pop();

        if (folderStack.isEmpty()) {
            onFragmentStop();
        } else {
            reloadList();
        }
    }

    /**
     * True only when the stack has at least two entries and the node equals the one just below the
     * top.
     */
    public final boolean isCurrentNode(Bookmark node) {
        ExpandableNode parent = getParentNode();
        return (parent != null ) ? parent.equals(node) : false;
    }

    public final void setSyncButtonVisible(boolean visible) {
        // Example: visible false, account ready and mode Plain gives visible true, so the button
        // is GONE.
        if (!visible && AppUtils2.isAccountReady() && AppUtils2.getNotificationMode(false) == SyncMode.Plain) {
            visible = true;
        }
        // A true flag hides the button: the Android folder, and a ready account in plain mode,
        // need no sync setup.
        dialogView.findView(R.id.sync_setup_action)
                .setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    public class SyncStatusListener {

        @Subscribe
        public void onSyncStatusEvent(SyncStatusEvent event) {
            updateSyncButton();
        }
    }

    /**
     * Updates the icon, then hides the button only in the Android folder or when the account is
     * ready in plain mode.
     */
    public final void updateSyncButton() {
        final ImageView imageView = (ImageView) dialogView.findView(R.id.sync_setup_action);
        AppUtils2.setNotificationModeIcon(imageView, false);

        NavigationEntry e = getCurrentEntry();
        ExpandableNode folder = e == null ? null : e.node;
        setSyncButtonVisible(folder != null && BookmarkUtils.isAndroidFolder((Bookmark)folder));
    }
    
    /**
     * DelayedRunnable closes this fragment when posted, then runs the task about 150 ms later on
     * the main thread.
     */
    public final void postDelayed(Runnable runnable) {
        MainThreadUtils.post(new DelayedRunnable(this, runnable));
    }

    /**
     * Follows the list adapter; a change of its data refreshes the selection toolbar.
     */
    public class AdapterObserver extends DataSetObserver {
        /**
         * The adapter this observer is registered with, kept so it can be unregistered when the
         * adapter is replaced.
         */
        public BaseAdapter adapter;

        @Override
        public void onChanged() {
            ((BookmarksFragment) BookmarkBrowserFragment.this).updateSelectionUi(false);
        }
    }

    /**
     * Keeps the stack valid when folders vanish from the model: the current folder is left by
     * going back, and deeper folders are taken off the stack.
     */
    public final class StackBookmarkListener extends BookmarkChangeListener {

        @Override
        public void onNodesChanged(Collection<Bookmark> nodes, ExpandableNode dest) {
            for (Bookmark node : nodes) {
                handleRemovedNode(node);
            }
        }

        /**
         * Only folders can be on the stack, so other nodes and calls on an empty stack are
         * ignored.
         */
        public final void handleRemovedNode(Bookmark node) {
            if (folderStack.isEmpty() || !node.isFolder()) {
                return;
            }

            // Gives -1 when the folder is not on the stack; index 0, the root, is never removed by
            // this branch.
            int i = folderStack.indexOf(new NavigationEntry((ExpandableNode) node));
            // Leaving the current folder clears the selection and forces normal mode before going
            // back, so no action runs on items that are gone.
            if (i == folderStack.size() - 1) {
                // this is current folder being removed
                BookmarksFragment fragment = (BookmarksFragment) BookmarkBrowserFragment.this;
                fragment.selection.clearItems();
                if (fragment.mode != BookmarksFragment.ViewMode.NORMAL) {
                    fragment.setMode(BookmarksFragment.ViewMode.NORMAL);
                }
                fragment.updateToolbar();
                fragment.navigateBack();
            } else if (i > 0) {
                // remove this folder from the stack
                folderStack.remove(i);
            }
        }
        
        @Override
        public void onBookmarkRemoved(Bookmark node, ExpandableNode parent) {
            handleRemovedNode(node);
        }

        /**
         * Trims the stack and then goes back to the root folder
         */
        @Override
        public void onAllBookmarksRemoved() {
            // Example: a stack of four loses indexes 1 twice, leaving the root and the current
            // folder.
            while (folderStack.size() > 2) {
                folderStack.remove(1);
            }

            // With the root and one folder left, going back shows the root; with only the root,
            // nothing is done.
            if (folderStack.size() == 2) {
                BookmarksFragment fragment = (BookmarksFragment) BookmarkBrowserFragment.this;
                fragment.selection.clearItems();
                if (fragment.mode != BookmarksFragment.ViewMode.NORMAL) {
                    fragment.setMode(BookmarksFragment.ViewMode.NORMAL);
                }
                fragment.updateToolbar();
                fragment.navigateBack();
            }
        }
    }
    
    /**
     * Supplies the sync and sort toolbar icons and handles the choice made in the sort popup.
     */
    public class ToolbarActionProvider implements ActionBarItems.ItemProvider, SortPopupMenu.Listener {

        @Override
        public List<ActionBarItems.ActionItem> createItems(final Context context, ActionBarItems.ItemFactory factory) {
            {
                // Level 0 holds the idle cloud glyph and level 1 the notification glyph, so the
                // drawable shown depends on the level set on it.
                LevelListDrawable cloudDrawable = new LevelListDrawable();

                Drawable cloudIdle = GlyphDrawables.loadDrawable(context, R.string.glyph_bookmarks_sync_normal);
                cloudDrawable.addLevel(0, 0, cloudIdle);
                
                Drawable cloudNotification = GlyphDrawables.loadDrawable(context, R.string.glyph_bookmarks_sync_notification);
                cloudDrawable.addLevel(1, 1 , cloudNotification);
                
                final ActionBarItems.ActionItem textAsIcon = ((ActionBarItems.DefaultItemFactory) factory).createIconItem(
                        cloudDrawable,
                        new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks that arrive while the fragment is not attached or is being
                        // removed are ignored.
                        if (isDetached() || !isAdded() || isRemoving()) {
                            return;
                        }
                        updateSyncButton();
                        // A ready account opens the fragment named "bm"; otherwise the sync setup
                        // fragment opens.
                        if (AppUtils2.isAccountReady()) {
                            AppUtils2.showFragmentByName("bm", false);
                        } else {
                            AppUtils2.showSyncFragment("bm", false);
                        }
                    }
                }, 
                R.id.sync_setup_action);

                final ActionBarItems.ActionItem sortAction = ((ActionBarItems.DefaultItemFactory) factory).createIconItem(
                        GlyphDrawables.loadDrawable(context, R.string.glyph_actionbar_sort),
                        new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (isDetached() || !isAdded() || isRemoving()) {
                            return;
                        }
                        SortPopupMenu menu = new SortPopupMenu(context, ToolbarActionProvider.this, v, Gravity.END);
                        menu.popup.closeOnItemClick = false;
                        menu.setTitle(R.string.download_sort_header);
                        // The value true is passed with sort by name and false with sort by time;
                        // onItemSelected gets one of these.
                        menu.addItem(R.string.download_sort_by_name, true);
                        menu.addItem(R.string.download_sort_by_time, false);
                        // The "bm_sort" preference defaults to false, so sort by time is marked
                        // until name is chosen.
                        menu.setSelected(((BookmarksFragment)BookmarkBrowserFragment.this).preferences.getBoolean("bm_sort", false) ? R.string.download_sort_by_name : R.string.download_sort_by_time);
                        menu.show();
                        return;
                    }
                }, -1);

                // The sync icon comes first, then the sort icon.
                return Arrays.asList(textAsIcon, sortAction);
            }
        }

        @Override
        public void onDismissed() {
        }

        @Override
        public boolean onItemSelected(Object value) {
            // Only a Boolean value is taken as a sort choice; anything else returns false.
            if (!(value instanceof Boolean)) {
                return false;
            }
            Boolean sortOrderAsc = (Boolean)value;
            ((BookmarksFragment)BookmarkBrowserFragment.this).setSortEnabled(sortOrderAsc);
            // The choice is saved under "bm_sort", the same key the popup reads to mark the
            // current order.
            BuilderUtil.putBoolPref(((BookmarksFragment)BookmarkBrowserFragment.this).preferences, "bm_sort", sortOrderAsc);
            return true;
        }
        
    }
}
