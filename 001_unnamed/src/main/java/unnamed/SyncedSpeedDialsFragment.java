/*
 * Fragment that shows the user's synced device folders as pages, each backed by a list on small
 * screens or a grid otherwise; base-class hooks supply the items, pages, titles and starting page.
 * An item in a page either opens its URL and closes the fragment or, for a subfolder, opens a
 * FolderFragment popup on the back stack, which finds its folder from a root id and a favorite id.
 * A static opened flag, set in showSyncedDials and cleared in onDestroy, keeps a second instance
 * from being shown. Observers on NativeFavorites refresh the pages when a device folder is added
 * or removed, and close a popup whose folder is removed. The folder id of the last page left is
 * stored in sync preferences for findInitialPosition.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.opera.android.AddToSpeedDialOperation;
import com.opera.android.ShowFragmentOperation;
import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserGotoOperation;
import com.opera.android.custom_views.ObservableScrollView;
import com.opera.android.favorites.FavoriteGridView;
import com.opera.android.favorites.NativeFavorites;
import com.opera.android.favorites.SyncedFavoriteListView;
import com.opera.mini.nativc.R;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class SyncedSpeedDialsFragment extends BaseFavoritesFragment<FavoriteFolder>
        implements FavoriteGridView.FavoriteDragListener {

    /**
     * Static, so it is shared by all instances. It is true from showSyncedDials until onDestroy,
     * and while it is true further showSyncedDials calls do nothing.
     */
    public static boolean opened;

    /**
     * Indexes a fresh getItems() list with the pager's current position. It therefore relies on
     * that list having the same order and length as the pages; an index past the end throws
     * IndexOutOfBoundsException.
     */
    public static FavoriteFolder getCurrentFolder(
            SyncedSpeedDialsFragment self) {
        ViewPager pages = (ViewPager) self.contentView.findViewById(R.id.synced_items_pager);
        List<FavoriteFolder> folders = self.getItems();
        return folders.get(pages.getCurrentItem());
    }

    /**
     * Shows a three-option menu for one item, with title as the header (null is shown as an empty
     * string). Returns true in every case, and onItemDragged passes that value on.
     */
    public static boolean showContextMenu(final View view, final String title, final String url) {
        ContextMenuPresenter popup = new ContextMenuPresenter(new ContextMenuSpec.ContextMenuCallback() {

            @Override
            public boolean onOptionSelected(int id) {
                // Each option uses its string resource both as its id and as its label, so the
                // resource ids listed in getOptions are what arrive here.
                switch (id) {
                    case R.string.ctx_menu_open_in_background_tab:
                        DeviceUtils.openUrlInTab(view.getContext(), url, false, true,
                                Browser.NavigationReason.SyncedFavorite,
                                BrowserGotoOperation.TargetMode.SAME_AS_LAST_ACTIVE);
                        break;
                    case R.string.import_button_label:
                        // The title and URL are not added here; they are posted on the event bus
                        // as an AddToSpeedDialOperation with origin SYNC.
                        EventBus.post(new AddToSpeedDialOperation(title, url,
                                AddToSpeedDialOperation.Origin.SYNC));
                        break;
                    case R.string.ctx_menu_copy_link:
                        DeviceUtils.copyToClipboard(url);
                        break;
                    default:
                        // ignore
                }

                // Returns true for any id, including ones not listed in getOptions.
                return true;
            }

            @Override
            public List<ContextMenuSpec.ContextMenuOption> getOptions() {
                return Arrays.asList(
                    new ContextMenuSpec.ContextMenuOption(
                            R.string.ctx_menu_open_in_background_tab,
                            R.string.ctx_menu_open_in_background_tab),
                    new ContextMenuSpec.ContextMenuOption(
                            R.string.import_button_label,
                            R.string.import_button_label),
                    new ContextMenuSpec.ContextMenuOption(
                            R.string.ctx_menu_copy_link,
                            R.string.ctx_menu_copy_link));
            }

            public void onClosed(ContextMenuSpec closeEvent) {}

		}, null, title != null ? title : "");
        popup.show(view.getContext());

        return true;
    }

    /**
     * No-op while an instance is open; the fragment goes on the back stack, which Back and its
     * close pop.
     */
    public static void showSyncedDials() {
        if (opened) {
            return;
        }
        opened = true;
        // The fragment is shown by posting a ShowFragmentOperation on the event bus rather than
        // through a fragment transaction here.
        ShowFragmentOperation.Builder builder =
                ShowFragmentOperation.builderFor(new SyncedSpeedDialsFragment());
        builder.tag = "synced-fragment";
        // The entry's name, which the sync pages opened from it pop back down to.
        builder.operationName = "synced-fragment";
        EventBus.post(builder.build());
    }

    /**
     * Both createListAdapter and createPage call this, so a page's view type and its adapter
     * match: a list on small screens, a grid otherwise.
     */
    public static boolean useListLayout() {
        return DeviceUtils.isSmallScreen();
    }

    public SyncedSpeedDialsFragment() {
        super(R.string.synced_speed_dials_title);
    }

    /**
     * Handles the dialogView drop-down built in onCreate. Both actions apply to the folder of the
     * page shown at the moment an item is picked.
     */
    public class ImportMenuListener implements DropDownPopupMenu.MenuCallbacks {
        @Override
        public void onMenuClosed() {}

        @Override
        public boolean onItemSelected(int id) {
            FavoriteFolder current = getCurrentFolder(SyncedSpeedDialsFragment.this);
            switch (id) {
                case R.string.import_all:
                    addAllToSpeedDial(current);
                    break;
                case R.string.remove_device:
                    showRemoveDialog(current);
                    break;
            }
            return true;
        }

        @Override
        public void onMenuOpened(DropDownPopupMenu.MenuCloseEvent closeEvent) {
            isDataReady();
        }
    }

    /**
     * Registers its observer on NativeFavorites when constructed and removes it only in
     * clearItems, so an adapter dropped without clearItems keeps receiving callbacks.
     */
    public class SyncedDialsAdapter extends BaseListAdapter implements FavoritesObserver.Listener {
        public final NativeFavorites favorites;
        public final FavoritesObserver observer;

        public SyncedDialsAdapter(List<FavoriteFolder> folders) {
            super(folders);
            favorites = NativeFavorites.nativeGetInstance();
            observer = new FavoritesObserver(this);
            favorites.addObserver(observer);
        }

        @Override
        public void clearItems() {
            favorites.removeObserver(observer);
        }

		@Override
		public void onAdded2(long itemHandle, long parentHandle, int index) {
            // Only direct children of the devices root, that is device folders appearing or going,
            // trigger updateContent; changes deeper inside a folder are ignored here.
            if (parentHandle == NativeFavorites.nativeGetInstance().getDevicesRootId()) {
                updateContent();
            }
		}

		@Override
		public void onRemoved2(long itemHandle, long parentHandle) {
            if (parentHandle == NativeFavorites.nativeGetInstance().getDevicesRootId()) {
                updateContent();
            }
		}
    }

    /**
     * Adapts NativeFavorites.Observer to the two-method Listener. Add and remove are forwarded,
     * with the remove dropping its compartment ids and wasSync, and every other callback is empty.
     */
    public static class FavoritesObserver extends NativeFavorites.Observer {
        public static interface Listener {
			public abstract void onAdded2(long itemHandle, long parentHandle, int index);
			public abstract void onRemoved2(long itemHandle, long parentHandle);
        }

        public final Listener listener;

        public FavoritesObserver(Listener listener) {
            this.listener = listener;
        }

		@Override
		public void onAdded(long itemHandle, long parentHandle, int index) {
		    listener.onAdded2(itemHandle, parentHandle, index);
		}

        @Override
        public void onRemoved(long itemHandle, long parentHandle, int syncCompartmentId,
                              int favoriteCompartmentId, boolean wasSync) {
            listener.onRemoved2(itemHandle, parentHandle);
        }

        @Override
        public void onLoaded() {
        }

        @Override
        public void onReady() {
        }

        @Override
        public void onChanged(long id, long parentId, int index, int changes) {
        }

        @Override
	    public void onMoved(long id, long dstId, int dstIndex, long srcId, int srcIndex) {
        }

        @Override
	    public void onPartnerContentActivated(long id, long parentId) {
        }
    }

    /**
     * Page holder that attaches an optional scroll listener to the page's scroll_view. The list
     * layout passes null, so no lookup is made, while the grid passes itself. release must run to
     * detach the listener added here.
     */
    public class SyncedPage extends BaseItemHolder {
        public final ScrollObservableListener scrollListener;

        public SyncedPage(ViewGroup container, AdapterView<ListAdapter> view,
                ScrollObservableListener scrollListener, FavoriteFolder folder) {
            super(container, view, folder);
            this.scrollListener = scrollListener;
            if (scrollListener != null) {
                ObservableScrollView scrollView = (ObservableScrollView)
                        container.findViewById(R.id.scroll_view);
                scrollView.addListener(scrollListener);
            }
        }

        @Override
        public void release() {
            if (scrollListener != null) {
                ObservableScrollView scrollView = (ObservableScrollView)
                        container.findViewById(R.id.scroll_view);
                scrollView.removeListener(scrollListener);
            }
        }
    }

    /**
     * Subfolders are copied whole with addFolder. Other items become favorites created from
     * getIconUrl and getSearchText, in the same order showContextMenu takes title and URL. The
     * toast is shown once after the loop, even for an empty folder.
     */
    public final void addAllToSpeedDial(FavoriteFolder folder) {
        for(FavoriteItem item : folder) {
            if (item instanceof FavoriteFolder) {
                AppServices.getFavoriteManager().addFolder((FavoriteFolder) item);
            } else {
                AppServices.getFavoriteManager().createFavorite(
                        item.getIconUrl(), item.getSearchText(), null);
            }
        }
        Toast.makeText(getActivity(), R.string.tooltip_added_to_speed_dial,
                Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onItemDragged(View view, FavoriteItem item) {
        // Folders get no menu and return false; any other item opens showContextMenu with
        // getIconUrl as the title and getSearchText as the URL.
        if (item instanceof FavoriteFolder) {
            return false;
        }
        return showContextMenu(view, item.getIconUrl(), item.getSearchText());
    }

    @Override
    public void onItemDropped(View view, FavoriteItem item) {
        if (item instanceof FavoriteFolder) {
            // A folder opens in a FolderFragment inside synced_items_fragment_container. root_id
            // is the parent's id and favorite_id is the folder's id, which FolderFragment resolves
            // with getFolderById(root_id).getChildById(favorite_id). The transaction goes on the
            // back stack so it can be popped.
            long rootId = item.parent.getId();
            long id = item.getId();

            Fragment f = new FolderFragment();
            Bundle args = new Bundle();
            args.putLong("root_id", rootId);
            args.putLong("favorite_id", id);
            f.setArguments(args);
            FragmentTransaction tx = getFragmentManager().beginTransaction();
            tx.setCustomAnimations(
                    R.anim.folder_popup_enter, R.anim.folder_popup_exit,
                    R.anim.folder_popup_enter, R.anim.folder_popup_exit);
            tx.replace(R.id.synced_items_fragment_container, f);
            tx.addToBackStack(null);
            tx.commit();
            return;
        }
        // Any other item is opened by its getSearchText value, and then this fragment closes.
        String url = item.getSearchText();
        openUrl(url, Browser.NavigationReason.SyncedFavorite);
        close();
    }

    public final void showRemoveDialog(final FavoriteFolder folder) {
        // One listener serves both buttons: only the positive button removes the folder, and the
        // dialog is dismissed whichever button was pressed.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    AppServices.getFavoriteManager().removeFavorite(folder);
                }
                dialog.dismiss();
            }
        };
        AlertDialogBuilder builder =
                new AlertDialogBuilder(contentView.getContext());
        builder.setTitle(R.string.synced_speed_dials_remove_device_dialog_title);
        // The message is formatted with the folder's getIconUrl value, the same string getTitle
        // shows for the page.
        builder.setMessage(R.string.synced_speed_dials_remove_device_dialog_message,
                folder.getIconUrl());
        builder.setPositiveButton(R.string.delete_button, listener);
        builder.setNegativeButton(R.string.cancel_button, listener);
        builder.show();
    }

    public boolean onBackPressed() {
        // Hides the dialog view only if it is enabled, and returns true whether or not anything
        // was hidden.
        if (dialogView.isEnabled()) {
            dialogView.hide();
        }
        return true;
    }

    public void setRefreshEnabled(boolean isEnabled) {
        // The button's state is the inverse of the argument: setRefreshEnabled(true) disables it,
        // and false enables it.
        dialogView.getButtonView().setEnabled(!isEnabled);
    }

    public void onSyncStateChanged(boolean isSyncing) {
        // Three cases: when not syncing, the fragment closes; when syncing with the dialog action
        // active, nothing happens; when syncing with it inactive, the fragment closes only if
        // isDataReady() is false.
        if (!isSyncing || !dialogView.isActionActive()) {
            if (!isDataReady() || !isSyncing) {
                close();
            }
        }
    }

    @Override
    public View createEmptyView() {
        return new EmptyViewBuilder(R.string.synced_speed_dials_empty_view_title,
                R.string.synced_speed_dials_empty_view_text,
                R.string.glyph_synced_tabs_empty, null).build(this.containerView);
    }

    @Override
    public List<FavoriteFolder> getItems() {
        // Read from the favorite manager on every call rather than cached; getCurrentFolder calls
        // this too, so each lookup sees the manager's current list.
        return AppServices.getFavoriteManager().getSyncedFolders();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Items are added to the drop-down in this order, and their resource ids are what
        // ImportMenuListener.onItemSelected switches on.
        DropDownPopupMenu menu = dialogView.buildView(getContext(), new ImportMenuListener());
        menu.addItem(R.string.import_all);
        menu.addItem(R.string.remove_device);
    }

    @Override
    public ListAdapter createListAdapter(FavoriteFolder folder) {
        FavoriteFolder newFolder = folder;

        return useListLayout() ? new SyncedFavoriteListView.SyncedFavoritesAdapter(newFolder) :
            new FavoriteGridAdapter(newFolder);
    }

    @Override
    public BaseItemHolder createPage(ViewGroup container, FavoriteFolder folder) {
        FavoriteFolder newFolder = folder;

        // The list page uses SyncedFavoriteListView with this fragment as the item listener and no
        // scroll listener. The grid page uses FavoriteGridView with auto-fit off, this fragment as
        // the drag listener, and the grid itself as the page's scroll listener.
        if (useListLayout()) {
            ViewGroup pageView = (ViewGroup) inflater.inflate(R.layout.synced_favorites_list,
                    container, false);
            SyncedFavoriteListView listView = (SyncedFavoriteListView) pageView.findViewById(
                    R.id.adapter_view);
            listView.setItemListener(this);
            return new SyncedPage(pageView, listView, null, newFolder);
        } else {
            ViewGroup pageView = (ViewGroup) inflater.inflate(R.layout.synced_favorites_grid,
                    container, false);
            FavoriteGridView gridView = (FavoriteGridView) pageView.findViewById(R.id.adapter_view);
            gridView.setAutoFit(false);
            gridView.setListener(this);
            return new SyncedPage(pageView, (AdapterView) gridView, gridView, newFolder);
        }
    }

    @Override
    public BaseListAdapter createAdapter(List<FavoriteFolder> folders) {
        return new SyncedDialsAdapter(folders);
    }

    @Override
    public String getTitle(FavoriteFolder folder) {
        FavoriteFolder newFolder = folder;
        return newFolder.getIconUrl();
    }

    @Override
    public int findInitialPosition(List<FavoriteFolder> folders) {
        // Returns the index of the folder whose id onPageLeft saved, or -1 when nothing is saved
        // (any negative value) or no folder matches. For example, a saved id of 42 with folder ids
        // [7, 42] gives 1.
        long id = AppServices.getPreferences(PrefCategory.SYNC)
                .getLong("last-shown-synced-favorite-id", -1);
        if (id < 0) {
            // Didn't find saved id.
            return -1;
        }
        int i = 0;
        for (FavoriteFolder folder : folders) {
            if (folder.getId() == id) {
                return i;
            }
            i++;
        }
        // Saved folder not found.
        return -1;
    }

    @Override
    public Date getLastSynced(FavoriteFolder folder) {
        FavoriteFolder newFolder = folder;
        // The folder's getDateAdded value serves as the last sync time.
        return newFolder.getDateAdded();
    }

    @Override
    public void onPageLeft(FavoriteFolder folder) {
        FavoriteFolder newFolder = folder;
        // Remembers the folder id of the page being left; findInitialPosition reads it the next
        // time the fragment opens.
        AppServices.getPreferences(PrefCategory.SYNC).edit()
                .putLong("last-shown-synced-favorite-id", newFolder.getId()).apply();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the flag after super.onDestroy so that showSyncedDials can open a new instance.
        opened = false;
    }


    /**
     * Popup that shows one synced subfolder as a grid. onItemDropped opens it with root_id and
     * favorite_id arguments, onSaveInstanceState keeps them across recreation, and it closes
     * itself when its folder is removed.
     */
    public static class FolderFragment extends BaseFragment
            implements FavoriteGridView.FavoriteDragListener, ScrollObservableListener, FavoritesObserver.Listener {
        public FavoriteGridView grid;
        public FavoriteFolder folder;
        public final FavoritesObserver observer;

        public FolderFragment() {
            // Created with the fragment but registered only in onCreateView and removed in
            // onDestroyView, so callbacks arrive only while the view exists.
            observer = new FavoritesObserver(this);
        }

        @Override
        public boolean onItemDragged(View view, FavoriteItem item) {
            // Uses the same context menu as the main fragment, with the title from getIconUrl and
            // the URL from getSearchText.
            return SyncedSpeedDialsFragment.showContextMenu(
                    view, item.getIconUrl(), item.getSearchText());
        }

        @Override
        public void onItemDropped(View view, FavoriteItem item) {
            BaseFavoritesFragment.openUrl(item.getSearchText(),
                    Browser.NavigationReason.SyncedFavorite);
            FragmentManager fm = getFragmentManager();
            // Opening an item pops this popup and the synced view, leaving screens below it.
            fm.popBackStackImmediate("synced-fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        @Override
        public void onParentScrolled(int l, int t, int oldl, int oldt) {
            // grid is set in onCreateView before this fragment is added as the scroll view's
            // listener, so it is non-null when called through that registration.
            grid.onParentScrolled(l, t, oldl, oldt);
        }

        @Override
        public void onScrollStateChanged(int state) {}

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View res = inflater.inflate(R.layout.favorite_folder_dialog_fragment,
                    container, /*attachToRoot=*/false);
			// On first creation there is no saved state, so the arguments set by onItemDropped are
			// read instead.
			if (savedInstanceState == null) {
				savedInstanceState = getArguments();
			}
            // onSaveInstanceState writes root_id and favorite_id, so both are in either bundle.
            long rootId = savedInstanceState.getLong("root_id");
            // The cast assumes favorite_id names a folder inside the root folder; the lookup
            // result is used without a check.
            folder = (FavoriteFolder)
                    AppServices.getFavoriteManager().getFolderById(rootId).getChildById(
                            savedInstanceState.getLong("favorite_id"));

        	grid = (FavoriteGridView) res.findViewById(R.id.folder_grid);

            FavoriteFolderFragment.setupFolderView(folder, res, grid, null);

            TextView emptyView = (TextView) res.findViewById(R.id.favorite_empty_view);
            emptyView.setText(R.string.synced_speed_dials_empty_folder);
            grid.setEmptyView(emptyView);

            ObservableScrollView scrollView = (ObservableScrollView)
            		res.findViewById(R.id.scroll_view);
            scrollView.addListener(this);

            // Close fragment after click outside.
        	res.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
        	// Registered last, after folder is set, because onRemoved2 compares against folder.
        	NativeFavorites.nativeGetInstance().addObserver(observer);
            return res;
        }

        @Override
        public void onDestroyView() {
        	// Undoes what onCreateView set up: the favorites observer, the grid adapter and the
        	// scroll listener.
        	NativeFavorites.nativeGetInstance().removeObserver(observer);
            super.onDestroyView();
            grid = (FavoriteGridView) getView().findViewById(R.id.folder_grid);
            grid.setAdapter(null);
            ObservableScrollView scrollView = (ObservableScrollView)
            		getView().findViewById(R.id.scroll_view);
            scrollView.removeListener(this);
        }

        @Override
        public void onPause() {
            super.onPause();
            // While paused the grid has no listener, so onItemDragged and onItemDropped fire only
            // between onResume and onPause.
            grid.setListener(null);
        }

        @Override
        public void onResume() {
            super.onResume();
            grid.setListener(this);
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // root_id is not kept in a field, so it is copied from the arguments; favorite_id
            // comes from the current folder.
            outState.putLong("root_id", getArguments().getLong("root_id"));
            outState.putLong("favorite_id", folder.getId());
        }

		@Override
		public void onAdded2(long itemHandle, long parentHandle, int index) {
		}

		@Override
		public void onRemoved2(long itemHandle, long parentHandle) {
	        // folder is null once its removal has been handled, so any later removals are ignored.
	        if (folder == null) {
	        	return;
	        }
            // Only the removal of this folder itself closes the popup; parentHandle is not
            // checked.
            if (itemHandle == folder.getId()) {
	            folder = null;
            	close();
            }
		}
    }
}
