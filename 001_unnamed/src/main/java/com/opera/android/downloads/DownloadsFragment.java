/*
 * Shows the download list inside a container dialog and connects a DownloadsAdapter, a contextual
 * selection bar, undoable remove, delete and move actions, and a bottom storage-warning sheet.
 * Selection mode is switched by enterSelectionMode and exitSelectionMode, and the adapter's
 * SelectionController reports changes back through onSelectionChanged. A StorageMonitor level
 * listener shows or hides the sheet and feeds it space figures. Delete mode sorts the list by
 * size, preselects completed downloads toward a free-space target, and later posts a
 * StorageWarningEvent with the outcome. Speed tracking runs only while the fragment is resumed and
 * its settings screen is not on top; nearly every method needs the views that onViewCreated
 * builds.
 */
package com.opera.android.downloads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserGotoOperation;
import com.opera.android.custom_views.StylingTextView;
import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.ActionBarController;
import unnamed.ActionBarItems;
import unnamed.ActionButtonHolder;
import unnamed.DropDownPopupMenu;
import unnamed.AppServices;
import unnamed.ContainerDialogFragment;
import unnamed.DeviceUtils;
import unnamed.Download;
import unnamed.DownloadActionHandler;
import unnamed.DownloadItemViewHolder;
import unnamed.ContextMenuHelper;
import unnamed.DownloadRequest;
import unnamed.DownloadUtils;
import unnamed.DownloadsAdapter;
import unnamed.DownloadsSettingsFragment;
import unnamed.DownloadsSheetCallback;
import unnamed.EmptyTextFilter;
import unnamed.EventBus;
import unnamed.ExpandStorageSheetRunnable;
import unnamed.StorageWarningSource;
import unnamed.ItemPredicate;
import unnamed.LeanplumManager;
import unnamed.FolderChooserHelper;
import unnamed.GlobalLayoutOnce;
import unnamed.GlyphDrawables;
import unnamed.MainThreadUtils;
import unnamed.PrefCategory;
import unnamed.SelectionController;
import unnamed.SortPopupMenu;
import unnamed.StorageMonitor;
import unnamed.StorageSheetClickListener;
import unnamed.StorageWarningAction;
import unnamed.StorageNotice;
import unnamed.Subscribe;
import unnamed.UndoManager;
import unnamed.AppViewUtils;

/**
 * Acts as its own selection listener, back-stack listener and storage-sheet manage listener, so
 * all three callbacks share the fields below.
 */
public class DownloadsFragment
        extends ContainerDialogFragment
        implements FragmentManager.OnBackStackChangedListener, SelectionController.Listener, StorageWarningSheet.ManageListener {
    /**
     * Non-null only while a low storage level is shown outside delete mode; while set, it is
     * registered in storageMonitor.spaceViews and must be removed from there before it is cleared.
     */
    public StorageSpaceListener spaceListener;
    /**
     * Read from the "expand_low_storage_sheet" argument in onViewCreated; when true, the sheet is
     * expanded after its first layout pass.
     */
    public boolean expandLowStorageSheet;
    /**
     * True from activateDeleteMode until exitSelectionMode. While set, the level listener leaves
     * the sheet alone, the move button stays hidden, and an empty selection does not end selection
     * mode.
     */
    public boolean deleteMode;
    /**
     * Set from the "activate_delete_mode" argument or an ActivateDeleteModeOperation event.
     * onResume re-enters delete mode while it is set, and it chooses which StorageWarningEvent
     * constructor form is posted.
     */
    public boolean deleteModeRequested;
    /**
     * Snapshot of the automatic selection made by activateDeleteMode. DeleteAction or
     * exitSelectionMode reset it to null after posting an outcome event, so each delete-mode
     * session reports only once.
     */
    public List<Download> preselectedDownloads;
    public DownloadsView downloadsView;
    public DownloadHeaderSpeedView speedView;
    public View header;
    public UndoManager<Download> undoManager;
    public RecyclerView recyclerView;
    public DownloadsAdapter adapter;
    /**
     * Guards start and stop so that SpeedTrackingEvent(true) and SpeedTrackingEvent(false) are
     * posted in pairs and the speed view is registered once.
     */
    public boolean speedTracking;
    public boolean settingsOpen;
    public boolean resumed;
    /**
     * Id of the top back-stack entry recorded just before the settings fragment is shown; when
     * that entry is on top again, settings has been closed.
     */
    public int settingsBackStackIndex;
    public BottomSheetBehavior<StorageWarningSheet> sheetBehavior;
    public StorageWarningSheet storageSheet;
    public final MainMenuListener mainMenuListener = new MainMenuListener();
    public final DownloadsFragment.SelectionMenuListener selectionMenuListener = new DownloadsFragment.SelectionMenuListener();
    /**
     * The container's own bar. Its collapsed flag is read throughout this class as "selection mode
     * is showing".
     */
    public final ActionBarController actionBar = this.dialogView;
    /**
     * Contextual bar shown during selection; its click listener leaves selection mode.
     */
    public final ActionBarController selectionBar = ActionBarController.createContextual(0, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DownloadsFragment.finishSelection(DownloadsFragment.this);
        }
    }, true);
    public final EventHandler eventHandler = new EventHandler();
    /**
     * Chooses whether the undo manager's commit removes or deletes. It starts as REMOVING, which
     * matches the message set in onViewCreated.
     */
    public UndoMode undoMode = UndoMode.REMOVING;
    public final StorageMonitor storageMonitor = AppServices.getDownloadManager().broadcastForwarder;
    /**
     * 80 dp in pixels, used both as the sheet's peek height and as the list's bottom margin, so
     * the collapsed sheet does not cover the last rows.
     */
    public final int sheetPeekHeight = (int) DeviceUtils.dpToPx(80.0F);
    public StorageLevelListener levelListener = new StorageLevelListener();
    /**
     * Last level reported by levelListener; it stays GOOD until the first report.
     * exitSelectionMode replays it.
     */
    public StorageMonitor.StorageLevel storageLevel = StorageMonitor.StorageLevel.GOOD;
    public SharedPreferences prefs = AppServices.getPreferences(PrefCategory.DOWNLOADS);
    /**
     * -1 means no manage-storage visit is pending. onManageStorage sets it, and onResume consumes
     * it and resets it.
     */
    public long freeSpaceBeforeManage = -1L;
    /**
     * The casts to DefaultConfig in onCreate and onViewCreated require this field to keep holding
     * a DefaultConfig.
     */
    public DownloadActionHandler config = new DownloadsFragment.DefaultConfig();
    public ItemPredicate filter = new EmptyTextFilter();

    /**
     * Puts the sort button into the main bar through SortActionProvider.
     */
    public DownloadsFragment() {
        super(R.string.downloads_title);
        ActionBarItems items = ActionBarItems.create(new SortActionProvider());
        dialogView.withCallback(items);
    }

    /**
     * Reuses the fragment's existing argument bundle so that other keys survive, and calls
     * setArguments only when a new bundle had to be created. Each call overwrites all three keys;
     * for example, onFocusDownload passes false and so clears an earlier delete-mode request.
     */
    public static void putArguments(Fragment fragment, int focusedDownload, boolean expandLowStorageSheet,
            boolean activateDeleteMode) {
        Bundle arguments = fragment.getArguments();
        Bundle bundle;
        if (arguments != null) {
            bundle = arguments;
        } else {
            bundle = new Bundle();
        }
        bundle.putInt("focused_download", focusedDownload);
        bundle.putBoolean("expand_low_storage_sheet", expandLowStorageSheet);
        bundle.putBoolean("activate_delete_mode", activateDeleteMode);
        if (arguments != bundle) {
            fragment.setArguments(bundle);
        }
    }

    public static void startSelection(DownloadsFragment fragment) {
        fragment.enterSelectionMode();
    }

    /**
     * An empty selection just ends selection mode. Otherwise the action gets the selected
     * downloads, and selection mode ends if the bar is still collapsed afterwards. MoveAction only
     * opens a chooser, so the selection is cleared before a folder is picked; its callback keeps
     * the list it was given.
     */
    public static void applyToSelection(DownloadsFragment fragment, SelectionAction action) {
        List<Download> list = fragment.adapter.getSelectedDownloads();
        if (list.isEmpty()) {
            fragment.exitSelectionMode();
        } else {
            action.apply(list);
            if (fragment.actionBar.collapsed) {
                fragment.exitSelectionMode();
            }
        }
    }

    /**
     * Detects an open downloads screen only by whether the list's view id is present in the
     * activity's view tree.
     */
    public static boolean isOpen(Activity activity) {
        return activity.findViewById(R.id.downloads_recycler_view) != null;
    }

    public static boolean canRemoveAll(DownloadsFragment fragment, SelectionController selection) {
        return fragment.areAllRemovable(selection);
    }

    /**
     * Requires a non-empty back stack, because the last index is count - 1.
     */
    public static int getTopBackStackIndex(DownloadsFragment fragment) {
        FragmentManager fragmentManager = fragment.getFragmentManager();
        return fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getId();
    }

    public static void finishSelection(DownloadsFragment fragment) {
        fragment.exitSelectionMode();
    }

    /**
     * Selecting the first item enters selection mode. Deselecting the last one leaves it, except
     * in delete mode, where an empty selection keeps the delete header and its zero total.
     */
    @Override
    public void onSelectionChanged(SelectionController selection, long id, boolean selected) {
        boolean hasSelection = !selection.isEmpty();
        if (hasSelection && !actionBar.collapsed) {
            enterSelectionMode();
        } else if (!hasSelection && actionBar.collapsed && !deleteMode) {
            exitSelectionMode();
        }
        // Once selection mode has ended, the bar is hidden, so it is not refreshed.
        if (!actionBar.collapsed) {
            return;
        }
        updateSelectionBar(selection);
        if (deleteMode) {
            updateDeleteModeStatus();
        }
    }

    /**
     * Refreshes the bar only on activation; exitSelectionMode hides it when selection mode ends.
     */
    @Override
    public void onSelectionModeChanged(SelectionController selection, boolean active) {
        if (active) {
            updateSelectionBar(selection);
        }
    }

    /**
     * True only when the selection is non-empty and every selected id resolves in the adapter's
     * list to a download that isMediaDownload accepts. An id that is no longer in the list gives
     * false. The result decides whether Remove is offered.
     */
    public final boolean areAllRemovable(SelectionController selection) {
        if (selection.isEmpty()) {
            return false;
        }
        for (Long id : selection.getSelectedIds()) {
            DownloadsAdapter downloadsAdapter = this.adapter;
            long value = id;
            Download download = downloadsAdapter.list.findById(value);
            if (download != null && DownloadItemViewHolder.isMediaDownload(download)) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * Sets the plural count title. Move is enabled and visible only outside delete mode, and only
     * when every selected download is completed and available. Delete is shown whenever anything
     * is selected. Finally the overflow menu is refreshed if it is open.
     */
    public final void updateSelectionBar(SelectionController selection) {
        int size = selection.selected.size();
        boolean canMove = true;
        boolean hasSelection;
        if (size > 0) {
            hasSelection = true;
        } else {
            hasSelection = false;
        }
        Resources resources = getResources();
        selectionBar.setTitle(resources.getQuantityString(R.plurals.download_select_count, size, Integer.valueOf(size)));
        ActionBarController bar = selectionBar;
        if (!deleteMode) {
            // Moving is only offered when every selected download can be moved
            boolean allMovable = !selection.isEmpty();
            if (allMovable) {
                for (Long id : selection.getSelectedIds()) {
                    DownloadsAdapter downloadsAdapter = this.adapter;
                    long value = id;
                    Download download = downloadsAdapter.list.findById(value);
                    if (download != null && DownloadItemViewHolder.isCompletedAndAvailable(download)) {
                        continue;
                    }
                    allMovable = false;
                    break;
                }
            }
            if (!allMovable) {
                canMove = false;
            }
        } else {
            canMove = false;
        }
        View moveButton = bar.findView(R.id.downloads_cab_move);
        moveButton.setEnabled(canMove);
        moveButton.setVisibility(canMove ? View.VISIBLE : View.GONE);
        View deleteButton = selectionBar.findView(R.id.downloads_cab_delete);
        deleteButton.setEnabled(hasSelection);
        deleteButton.setVisibility(!hasSelection ? View.GONE : View.VISIBLE);
        selectionMenuListener.update(selection);
    }

    /**
     * Closes whichever bar popup is active and consumes the key.
     */
    @Override
    public boolean onMenuKey() {
        actionBar.dismissActive();
        return true;
    }

    /**
     * For the back key, an open bar menu blocks closing, and selection mode is left before the
     * dialog itself is closed. Back requests that do not come from the key close the dialog
     * directly.
     */
    @Override
    public void handleBackPressed(boolean fromBackKey) {
        if (fromBackKey) {
            if (actionBar.findActiveButton() != null && actionBar.findActiveButton().isMenuOpen()) {
                return;
            }
            if (actionBar.collapsed) {
                exitSelectionMode();
                return;
            }
        }
        close();
    }

    /**
     * Swaps the normal header for the delete-mode header. The status text is refreshed only when
     * entering delete mode.
     */
    public final void setDeleteModeHeader(boolean deleteModeActive) {
        header.findViewById(R.id.downloads_list_header).setVisibility(deleteModeActive ? View.GONE : View.VISIBLE);
        header.findViewById(R.id.downloads_list_header_delete_mode).setVisibility(deleteModeActive ? View.VISIBLE : View.GONE);
        if (deleteModeActive) {
            updateDeleteModeStatus();
        }
    }

    /**
     * Settings is known to be closed when the entry that was on top before it was shown is on top
     * again; speed tracking then resumes. onResume also calls this, so a close that happened while
     * paused is caught.
     */
    @Override
    public void onBackStackChanged() {
        if (settingsOpen) {
            int index = this.settingsBackStackIndex;
            FragmentManager fragmentManager = getFragmentManager();
            if (index == fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getId()) {
                settingsOpen = false;
                startSpeedTracking();
            }
        }
    }

    /**
     * The behavior's hideable flag doubles as the sheet's visibility state, where hideable means
     * hidden. The early return skips repeat calls, so an expanded sheet is not collapsed again by
     * a second "visible" call.
     */
    public final void setStorageSheetVisible(boolean visible) {
        if (sheetBehavior.isHideable() == !visible) {
            return;
        }
        sheetBehavior.setHideable(!visible);
        sheetBehavior.setState(visible ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_HIDDEN);
        ((ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams()).bottomMargin = visible ? sheetPeekHeight : 0;
        recyclerView.requestLayout();
    }

    /**
     * The index refers to the download manager's list, not to the adapter. The download is looked
     * up there, found in the adapter's list, and converted with toAdapterPosition. Negative or
     * out-of-range indexes, or a call made before the view exists, do nothing.
     */
    public final void focusDownload(int index) {
        if (downloadsView != null && index >= 0) {
            List<Download> list = AppServices.getDownloadManager().getDownloads();
            if (index >= list.size()) {
                return;
            }
            RecyclerView view = recyclerView;
            DownloadsAdapter downloadsAdapter = this.adapter;
            Download download = list.get(index);
            view.scrollToPosition(downloadsAdapter.toAdapterPosition(downloadsAdapter.list.items.indexOf(download)));
        }
    }

    /**
     * Ending delete mode while preselectedDownloads is still set means no deletion was made, so an
     * INSUFFICIENT outcome with zero counts is posted. The saved sort order is then restored.
     */
    public final void exitSelectionMode() {
        if (deleteMode) {
            deleteMode = false;
            if (preselectedDownloads != null) {
                StorageWarningEvent event;
                if (deleteModeRequested) {
                    StorageNotice result = StorageNotice.INSUFFICIENT;
                    event = new StorageWarningEvent(null, StorageWarningSource.FOUR, result, 0L, 0L);
                } else {
                    StorageNotice result = StorageNotice.INSUFFICIENT;
                    event = new StorageWarningEvent(StorageWarningAction.DELETE_MODE, null, result, 0L, 0L);
                }
                EventBus.post(event);
                preselectedDownloads = null;
            }
            deleteModeRequested = false;
            DownloadsAdapter downloadsAdapter = this.adapter;
            downloadsAdapter.setSortOrder(downloadsAdapter.loadSortOrder(), true);
            // Must follow deleteMode = false, because the listener ignores levels during delete
            // mode. Replaying the stored level brings the sheet and space listener back.
            levelListener.onLevelChanged(storageLevel);
            setDeleteModeHeader(false);
        }
        // These steps run on every exit, delete mode or not: the manage button is re-enabled, the
        // bar is hidden, and the tracker is deactivated and emptied before its listeners are
        // notified.
        storageSheet.setManageEnabled(true);
        actionBar.hide();
        SelectionController selection = this.adapter.selectionTracker;
        selection.active = false;
        selection.selected.clear();
        selection.notifyChanged();
    }

    /**
     * Records the saved free space so that onResume can measure how much the visit to storage
     * management freed.
     */
    public void onManageStorage() {
        freeSpaceBeforeManage = StorageMonitor.getSavedFreeSpace();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.post(new DownloadsFragmentOpenEvent());
    }

    /**
     * Menu items are added under string resource ids, which the listeners' onItemSelected methods
     * match. The separator uses a view id so that SelectionMenuListener can hide it together with
     * Remove.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Context context = getContext();
        MainMenuListener menuListener = mainMenuListener;
        DropDownPopupMenu mainMenu = dialogView.buildView(context, menuListener);
        mainMenu.addItem(R.string.downloads_menu_select);
        mainMenu.addItem(R.string.menu_settings);
        DropDownPopupMenu selectionMenu = selectionBar.buildView(getContext(), selectionMenuListener);
        selectionMenu.addItem(R.string.downloads_ctx_menu_remove);
        selectionMenu.addSeparator(R.id.downloads_menu_remove_separator);
        selectionMenu.addItem(R.string.download_select_all);
        selectionMenu.addItem(R.string.download_clear_selection);
        selectionBar.withCallback(ActionBarItems.create(new DownloadsFragment.SelectionActions()));
        // Both bars get null background, text and tint colors.
        ActionBarController bar = selectionBar;
        ((DownloadsFragment.DefaultConfig) config).getBackgroundColor();
        bar.backgroundColor = null;
        ((DownloadsFragment.DefaultConfig) config).getForegroundColor();
        bar.textColor = null;
        ActionButtonHolder buttons = bar.config;
        if (buttons != null) {
            buttons.tintColor = null;
        }
        ActionBarController mainBar = actionBar;
        mainBar.parent = selectionBar;
        ((DownloadsFragment.DefaultConfig) config).isSelectionEnabled();
        ((DownloadsFragment.DefaultConfig) config).getBackgroundColor();
        mainBar.backgroundColor = null;
        ((DownloadsFragment.DefaultConfig) config).getForegroundColor();
        mainBar.textColor = null;
        ActionButtonHolder mainButtons = mainBar.config;
        if (mainButtons != null) {
            mainButtons.tintColor = null;
        }
        ((DownloadsFragment.DefaultConfig) config).getThemeFlags();
    }

    /**
     * Undoes each registration made in onViewCreated. commitAll makes pending removals final
     * before the view goes away. The destroyed flag makes MainMenuListener ignore late callbacks.
     */
    @Override
    public void onDestroyView() {
        getFragmentManager().removeOnBackStackChangedListener(this);
        EventBus.unregister(eventHandler);
        downloadsView = null;
        speedView = null;
        undoManager.commitAll();
        DownloadsAdapter downloadsAdapter = this.adapter;
        EventBus.unregister(downloadsAdapter.eventListener);
        downloadsAdapter.undoHelper.flush();
        mainMenuListener.destroyed = true;
        super.onDestroyView();
    }

    /**
     * Removes the level listener. When no level listener is left, the monitor's refresh task is
     * taken off the main handler. The space listener is dropped and speed tracking stops.
     */
    @Override
    public void onPause() {
        super.onPause();
        StorageMonitor monitor = this.storageMonitor;
        StorageLevelListener listener = levelListener;
        monitor.levelListeners.remove(listener);
        if (monitor.levelListeners.isEmpty()) {
            Runnable poll = monitor.refreshTask;
            MainThreadUtils.mainHandler.removeCallbacks(poll);
        }
        StorageSpaceListener space = spaceListener;
        if (space != null) {
            this.storageMonitor.spaceViews.remove(space);
            spaceListener = null;
        }
        resumed = false;
        stopSpeedTracking();
    }

    /**
     * resumed must be set before startSpeedTracking, which checks it. onBackStackChanged catches a
     * settings screen that closed while the fragment was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        startSpeedTracking();
        onBackStackChanged();
        adapter.refreshVisibleHolders(false);
        storageMonitor.addLevelListener(levelListener, true);
        StorageSpaceListener space = spaceListener;
        if (space != null) {
            storageMonitor.addSpaceView(space);
        }
        if (deleteModeRequested) {
            activateDeleteMode();
        }
        // Outcome of a manage-storage visit: RESOLVED if the level is now GOOD; otherwise
        // INSUFFICIENT if less than 1 GiB was freed, and IMPROVED if more. For example, 500 MB
        // free before and 1.2 GB after, with the level still not GOOD, means about 700 MB freed
        // and gives INSUFFICIENT.
        if (freeSpaceBeforeManage >= 0L) {
            // Report how much space the user freed while managing storage
            long freeSpace = StorageMonitor.getSavedFreeSpace();
            StorageNotice result = StorageMonitor.levelFor(freeSpace) == StorageMonitor.StorageLevel.GOOD
                    ? StorageNotice.RESOLVED
                    : freeSpace - freeSpaceBeforeManage < 1073741824L ? StorageNotice.INSUFFICIENT
                            : StorageNotice.IMPROVED;
            EventBus.post(new StorageWarningEvent(StorageWarningAction.MANAGE_STORAGE, null, result, -1L, -1L));
            freeSpaceBeforeManage = -1L;
        }
    }

    /**
     * Builds the list view and header, creates the adapter and registers its listener, then sets
     * up undo, the remove handler, the menu observer and the storage sheet.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        downloadsView = (DownloadsView) LayoutInflater.from(view.getContext()).inflate(R.layout.downloads_view, containerView, false);
        recyclerView = (RecyclerView) downloadsView.findViewById(R.id.downloads_recycler_view);
        header = LayoutInflater.from(getContext()).inflate(R.layout.downloads_header, downloadsView, false);
        speedView = (DownloadHeaderSpeedView) header.findViewById(R.id.downloads_list_header);
        View headerView = header;
        ((DownloadsFragment.DefaultConfig) config).isHeaderVisible();
        headerView.setVisibility(View.VISIBLE);
        adapter = new DownloadsAdapter(this, recyclerView, header, config, filter);
        EventBus.register(adapter.eventListener);
        mainMenuListener.destroyed = false;
        downloadsView.setDownloadsAdapter(adapter);
        // Added once it has its adapter: attached, it watches the adapter for its empty view.
        containerView.addView(downloadsView);
        adapter.selectionTracker.listeners.add(this);
        View shadow = view.findViewById(R.id.action_bar_drop_shadow);
        ((DownloadsFragment.DefaultConfig) config).showsDropShadow();
        shadow.setVisibility(View.GONE);
        EventBus.register(eventHandler);
        // State saved with the fragment takes precedence over the arguments. A missing
        // "focused_download" key reads as 0, which scrolls to the first download.
        if (bundle == null) {
            bundle = getArguments();
        }
        if (bundle != null) {
            focusDownload(bundle.getInt("focused_download"));
            expandLowStorageSheet = bundle.getBoolean("expand_low_storage_sheet");
            deleteModeRequested = bundle.getBoolean("activate_delete_mode");
        }
        // The commit checks undoMode when it runs, not when items were added. DeleteAction and
        // RemoveAction call commitAll before switching modes, so each batch is committed under the
        // mode it was added with.
        undoManager = UndoManager.create(getActivity(), new UndoManager.Committer<Download>() {
            @Override
            public void commit(List<Download> list) {
                DownloadManager manager = AppServices.getDownloadManager();
                for (Download download : list) {
                    if (DownloadsFragment.this.undoMode == UndoMode.REMOVING) {
                        manager.remove(download);
                        continue;
                    }
                    manager.delete(download);
                }
            }
        }, adapter);
        undoManager.setMessage(undoMode.messageRes);
        // A download with a media controller first moves its player on: it skips to the next item
        // when the queue holds more than one, and stops otherwise. The download is then removed
        // through the undoable RemoveAction.
        adapter.removeHandler = new DownloadsAdapter.RemoveHandler() {
            public void onRemove(Download download) {
                if (download.hasContextMenu()) {
                    ContextMenuHelper player = download.contextMenu;
                    MediaControllerCompat controller = player.controller;
                    if (controller != null) {
                        MediaControllerCompat.TransportControls controls = controller.getTransportControls();
                        if (controls != null) {
                            List<MediaSessionCompat.QueueItem> queue = player.controller.getQueue();
                            if (queue != null && queue.size() > 1) {
                                controls.skipToNext();
                            } else {
                                controls.stop();
                            }
                        }
                    }
                }
                new RemoveAction().apply(Collections.singletonList(download));
            }
        };
        // Run once right away so that the menus match the initial list before any change arrives.
        AdapterObserver observer = new AdapterObserver();
        observer.onChanged();
        adapter.registerDataSetObserver(observer);
        storageSheet = (StorageWarningSheet) view.findViewById(R.id.storage_warning_sheet);
        storageSheet.setListener(this);
        // The sheet starts hidden and hideable, which matches the convention
        // setStorageSheetVisible relies on.
        sheetBehavior = new StorageSheetBehavior<>(getContext());
        ((CoordinatorLayout.LayoutParams) storageSheet.getLayoutParams()).setBehavior(sheetBehavior);
        sheetBehavior.setPeekHeight(sheetPeekHeight);
        sheetBehavior.setHideable(true);
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        sheetBehavior.setBottomSheetCallback(new DownloadsSheetCallback(this));
        storageSheet.setOnClickListener(new StorageSheetClickListener(this));
        // Expansion waits for the first global layout, when the sheet has been measured.
        if (expandLowStorageSheet) {
            storageSheet.getViewTreeObserver().addOnGlobalLayoutListener(
                    new GlobalLayoutOnce(new ExpandStorageSheetRunnable(this), storageSheet));
        }
        getFragmentManager().addOnBackStackChangedListener(this);
    }

    /**
     * Enters delete mode only when the downloads location reports free space; -1 hides the sheet
     * instead. Repeat calls while already in delete mode do nothing. The space listener is dropped
     * because the sheet's figures are not tracked in this mode.
     */
    public void activateDeleteMode() {
        String path = LeanplumManager.getSettingsManager().getDownloadsLocation().getPath(AppServices.appContext);
        long selectedSize = 0L;
        long freeSpace = DownloadUtils.getAvailableSpace(path, 0L);
        if (freeSpace == -1L) {
            setStorageSheetVisible(false);
            return;
        }
        if (deleteMode) {
            return;
        }
        deleteMode = true;
        if (spaceListener != null) {
            storageMonitor.spaceViews.remove(spaceListener);
        }
        spaceListener = null;
        // exitSelectionMode later restores the order returned by loadSortOrder.
        this.adapter.setSortOrder(DownloadsAdapter.DownloadSort.SIZE, false);
        setDeleteModeHeader(true);
        recyclerView.scrollToPosition(0);
        enterSelectionMode();
        // Preselect finished downloads until 100 MB of free space would be reached
        long target = 104857600L - freeSpace;
        DownloadsAdapter downloadsAdapter = this.adapter;
        // enterSelectionMode has just activated the tracker, so this check passes here.
        if (downloadsAdapter.selectionTracker.active) {
            for (Download download : downloadsAdapter.list.items) {
                if (!download.isCompleted()) {
                    continue;
                }
                downloadsAdapter.selectionTracker.select(download.id);
                selectedSize += download.totalBytes;
                if (selectedSize >= target) {
                    break;
                }
            }
        }
        preselectedDownloads = this.adapter.getSelectedDownloads();
    }

    /**
     * Starts only when not already tracking, resumed, and not under settings. It resets the
     * adapter's last speed update to 0 before updateSpeeds and then rebinds every row.
     */
    public final void startSpeedTracking() {
        if (!speedTracking && resumed && !settingsOpen) {
            EventBus.post(new SpeedTrackingEvent(true));
            speedTracking = true;
            speedView.register();
            DownloadsAdapter downloadsAdapter = this.adapter;
            downloadsAdapter.speedState.lastUpdate = 0L;
            downloadsAdapter.updateSpeeds();
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * A visible sheet is collapsed so that it does not cover the list, and its manage button is
     * disabled during selection. Pending undo entries are flushed before the tracker is activated
     * and the bar shown.
     */
    public final void enterSelectionMode() {
        if (!sheetBehavior.isHideable()) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        storageSheet.setManageEnabled(false);
        DownloadsAdapter downloadsAdapter = this.adapter;
        downloadsAdapter.undoHelper.flush();
        SelectionController selection = downloadsAdapter.selectionTracker;
        selection.active = true;
        selection.notifyChanged();
        ActionBarController bar = actionBar;
        bar.show();
    }

    public final void stopSpeedTracking() {
        if (!speedTracking) {
            return;
        }
        EventBus.post(new SpeedTrackingEvent(false));
        speedTracking = false;
        speedView.unregister();
    }

    /**
     * Shows the summed totalBytes of the current selection, formatted by Formatter.formatFileSize.
     */
    public final void updateDeleteModeStatus() {
        long totalSize = 0L;
        for (Download download : adapter.getSelectedDownloads()) {
            totalSize += download.totalBytes;
        }
        Context context = getContext();
        String string = context.getResources()
                .getString(R.string.downloads_delete_mode_status, Formatter.formatFileSize(context, totalSize));
        ((StylingTextView) header.findViewById(R.id.status)).setText(string);
    }

    /**
     * Posting this on the event bus turns on delete mode in an open downloads fragment.
     */
    public static final class ActivateDeleteModeOperation {}

    /**
     * Bus event that scrolls to a download-manager index and can expand the storage sheet.
     */
    public static final class FocusDownload {
        public final int index;
        public final boolean expandStorageSheet;

        public FocusDownload(int index, boolean expandStorageSheet) {
            this.index = index;
            this.expandStorageSheet = expandStorageSheet;
        }
    }

    /**
     * Registered in onViewCreated and unregistered in onDestroyView, so these handlers run only
     * while the view exists.
     */
    public class EventHandler {
        @Subscribe
        public void onBrowserGoto(BrowserGotoOperation operation) {
            if (operation.reason != Browser.NavigationReason.ExpiredDownloadRevival) {
                return;
            }
            DownloadsFragment.this.getView().post(new Runnable() {
                @Override
                public void run() {
                    DownloadsFragment.this.close();
                }
            });
        }

        @Subscribe
        public void onDownloadRemoved(DownloadRemovedEvent event) {
            DownloadsFragment.this.undoManager.forget(event.download);
        }

        @Subscribe
        public void onDownloadStatus(DownloadStatusEvent event) {
            if (event.status == Download.Status.COMPLETED) {
                DownloadsFragment fragment = DownloadsFragment.this;
                if (!fragment.actionBar.collapsed) {
                    return;
                }
                fragment.updateSelectionBar(fragment.adapter.selectionTracker);
            }
        }

        @Subscribe
        public void onActivateDeleteMode(ActivateDeleteModeOperation operation) {
            DownloadsFragment fragment = DownloadsFragment.this;
            fragment.deleteModeRequested = true;
            fragment.activateDeleteMode();
        }

        @Subscribe
        public void onFocusDownload(FocusDownload download) {
            DownloadsFragment.putArguments(DownloadsFragment.this, download.index, download.expandStorageSheet, false);
            DownloadsFragment.this.focusDownload(download.index);
            DownloadsFragment fragment = DownloadsFragment.this;
            if (fragment.storageLevel != StorageMonitor.StorageLevel.GOOD && download.expandStorageSheet) {
                fragment.sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }

    /**
     * Never takes part in nested scrolling, because every path returns false, so list scrolls do
     * not drag the sheet. Non-touch scroll types are ignored entirely.
     */
    public static class StorageSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
        public StorageSheetBehavior(Context context) {
            super(context, null);
        }

        @Override
        public boolean onStartNestedScroll(CoordinatorLayout layout, V child, View directTargetChild, View target,
                int axes, int type) {
            if (type != ViewCompat.TYPE_TOUCH) {
                return false;
            }
            // Collapse the expanded sheet as soon as the list starts scrolling
            if (getState() == BottomSheetBehavior.STATE_EXPANDED) {
                setState(BottomSheetBehavior.STATE_COLLAPSED);
                EventBus.post(StorageWarningEvent.create(StorageWarningAction.COLLAPSED));
            }
            return false;
        }
    }

    /**
     * The level is stored even in delete mode so that exitSelectionMode can replay it. A non-GOOD
     * level creates the space listener and shows the sheet once, then sets the title by whether
     * the level is LOW.
     */
    public class StorageLevelListener implements StorageMonitor.LevelListener {
        @Override
        public void onLevelChanged(StorageMonitor.StorageLevel level) {
            DownloadsFragment fragment = DownloadsFragment.this;
            fragment.storageLevel = level;
            if (fragment.deleteMode) {
                return;
            }
            StorageMonitor.StorageLevel good = StorageMonitor.StorageLevel.GOOD;
            boolean showing = false;
            if (level != good) {
                if (fragment.spaceListener == null) {
                    fragment.spaceListener = fragment.new StorageSpaceListener();
                    DownloadsFragment current = DownloadsFragment.this;
                    current.storageMonitor.addSpaceView(current.spaceListener);
                    DownloadsFragment.this.setStorageSheetVisible(true);
                }
                DownloadsFragment.this.storageSheet.setTitle(level == StorageMonitor.StorageLevel.LOW ? R.string.download_low_storage_6
                        : R.string.download_low_storage_5);
                // The preference lets SHOWN post once per low-storage period. The first low report
                // posts and writes false, later low reports stay silent, and a GOOD report writes
                // true again.
                if (DownloadsFragment.this.prefs.getBoolean("storage_warning_showing", true)) {
                    EventBus.post(StorageWarningEvent.create(StorageWarningAction.SHOWN));
                }
            } else {
                StorageSpaceListener space = fragment.spaceListener;
                if (space != null) {
                    fragment.storageMonitor.spaceViews.remove(space);
                    DownloadsFragment.this.spaceListener = null;
                }
                DownloadsFragment.this.setStorageSheetVisible(false);
            }
            DownloadsFragment.this.prefs.edit().putBoolean("storage_warning_showing", level == StorageMonitor.StorageLevel.GOOD ? true : showing).apply();
        }
    }

    /**
     * A negative total is treated as unknown and leaves the sheet's figures unchanged.
     */
    public class StorageSpaceListener implements StorageMonitor.SpaceView {
        public void onSpaceChanged(long totalSpace, long freeSpace, long downloadsSpace) {
            if (totalSpace >= 0L) {
                DownloadsFragment.this.storageSheet.setStorageSizes(totalSpace, freeSpace, downloadsSpace);
            }
        }
    }

    public class SortActionProvider implements ActionBarItems.ItemProvider, SortPopupMenu.Listener {
        /**
         * Maps sort ordinals 0 to 3 to name, size, time and type titles; any other ordinal gives
         * 0.
         */
        public final int titleFor(DownloadsAdapter.DownloadSort order) {
            int ordinal = order.ordinal();
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        if (ordinal != 3) {
                            return 0;
                        }
                        return R.string.download_sort_by_type;
                    }
                    return R.string.download_sort_by_time;
                }
                return R.string.download_sort_by_size;
            }
            return R.string.download_sort_by_name;
        }

        @Override
        public List<ActionBarItems.ActionItem> createItems(Context context, ActionBarItems.ItemFactory factory) {
            Drawable drawable = GlyphDrawables.loadDrawable(context, R.string.glyph_actionbar_sort);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SortPopupMenu menu = new SortPopupMenu(context, SortActionProvider.this, view, 8388613);
                    menu.popup.modal = false;
                    menu.setTitle(R.string.download_sort_header);
                    DownloadsAdapter.DownloadSort[] orders = DownloadsAdapter.DownloadSort.values();
                    int selected = -1;
                    for (DownloadsAdapter.DownloadSort order : orders) {
                        int title = SortActionProvider.this.titleFor(order);
                        if (order == DownloadsFragment.this.adapter.sortOrder) {
                            selected = title;
                        }
                        menu.addItem(title, order);
                    }
                    if (selected != -1) {
                        menu.setSelected(selected);
                    }
                    menu.show();
                }
            };
            return Collections.singletonList(((ActionBarItems.DefaultItemFactory) factory).createIconItem(drawable, listener, -1));
        }

        @Override
        public void onDismissed() {}

        @Override
        public boolean onItemSelected(Object item) {
            DownloadsAdapter.DownloadSort order = (DownloadsAdapter.DownloadSort) item;
            DownloadsFragment.this.adapter.setSortOrder(order, true);
            return true;
        }
    }

    /**
     * The count excludes one row while an undo is pending, since that row is still in the list.
     * For example, a list of one with a pending removal counts as empty and ends selection mode.
     * Both menus are then refreshed.
     */
    public class AdapterObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            DownloadsAdapter downloadsAdapter = DownloadsFragment.this.adapter;
            int count = downloadsAdapter.list.size();
            if ((downloadsAdapter.undoHelper.hasPending() ? count - 1 : count) <= 0) {
                DownloadsFragment fragment = DownloadsFragment.this;
                if (fragment.actionBar.collapsed) {
                    fragment.exitSelectionMode();
                }
            }
            DownloadsFragment.this.mainMenuListener.update();
            DownloadsFragment fragment = DownloadsFragment.this;
            fragment.selectionMenuListener.update(fragment.adapter.selectionTracker);
        }
    }

    /**
     * controls is non-null only while the main menu is open, and update does nothing at other
     * times.
     */
    public class MainMenuListener implements DropDownPopupMenu.MenuCallbacks {
        public DropDownPopupMenu.MenuCloseEvent controls;
        public boolean destroyed;

        @Override
        public void onMenuClosed() {
            controls = null;
        }

        @Override
        public void onMenuOpened(DropDownPopupMenu.MenuCloseEvent controls) {
            this.controls = controls;
            update();
        }

        /**
         * Opening settings records the top back-stack id and stops speed tracking before the
         * settings fragment is pushed, so onBackStackChanged can tell when it closes.
         */
        @Override
        public boolean onItemSelected(int id) {
            if (destroyed) {
                return true;
            }
            if (id != R.string.downloads_menu_select) {
                if (id == R.string.menu_settings) {
                    DownloadsFragment fragment = DownloadsFragment.this;
                    fragment.settingsBackStackIndex = DownloadsFragment.getTopBackStackIndex(fragment);
                    DownloadsFragment current = DownloadsFragment.this;
                    current.settingsOpen = true;
                    current.stopSpeedTracking();
                    ContainerDialogFragment.showFragment(new DownloadsSettingsFragment());
                }
            } else {
                DownloadsFragment.startSelection(DownloadsFragment.this);
            }
            return true;
        }

        /**
         * Hides and disables Select when no download remains once a pending undo is subtracted.
         */
        public final void update() {
            if (controls == null) {
                return;
            }
            if (destroyed) {
                return;
            }
            DownloadsAdapter downloadsAdapter = DownloadsFragment.this.adapter;
            int count = downloadsAdapter.list.size();
            boolean hasDownloads;
            if ((downloadsAdapter.undoHelper.hasPending() ? count - 1 : count) > 0) {
                hasDownloads = true;
            } else {
                hasDownloads = false;
            }
            ((DropDownPopupMenu.Popup.Handle) controls).setItemEnabled(R.string.downloads_menu_select, hasDownloads);
            ((DropDownPopupMenu.Popup.Handle) controls).setItemVisible(R.string.downloads_menu_select, hasDownloads);
        }
    }

    /**
     * Holds the open selection menu's controls, which are null while it is closed.
     */
    public class SelectionMenuListener implements DropDownPopupMenu.MenuCallbacks {
        public DropDownPopupMenu.MenuCloseEvent controls;

        @Override
        public void onMenuClosed() {
            controls = null;
        }

        /**
         * Enables and shows an item together, or disables and hides it together.
         */
        public final void setItemState(int id, boolean available) {
            ((DropDownPopupMenu.Popup.Handle) controls).setItemEnabled(id, available);
            ((DropDownPopupMenu.Popup.Handle) controls).setItemVisible(id, available);
        }

        /**
         * Select all is hidden once every list row, meaning the item count minus the header rows,
         * is selected. Remove and its separator are offered only outside delete mode, and only
         * when every selected download is a media download.
         */
        public void update(SelectionController selection) {
            if (controls == null) {
                return;
            }
            int size = selection.selected.size();
            boolean hasSelection = size > 0;
            boolean allRemovable = DownloadsFragment.canRemoveAll(DownloadsFragment.this, selection);
            setItemState(R.string.download_select_all,
                    !(size == DownloadsFragment.this.adapter.getItemCount() - DownloadsFragment.this.adapter.getHeaderCount()));
            setItemState(R.string.download_clear_selection, hasSelection);
            setItemState(R.string.downloads_ctx_menu_remove, !DownloadsFragment.this.deleteMode && allRemovable);
            setItemState(R.id.downloads_menu_remove_separator, !DownloadsFragment.this.deleteMode && allRemovable);
        }

        @Override
        public void onMenuOpened(DropDownPopupMenu.MenuCloseEvent controls) {
            this.controls = controls;
            update(DownloadsFragment.this.adapter.selectionTracker);
        }

        /**
         * Select all selects each item in the adapter's list, and each selection reaches
         * onSelectionChanged. Clear selection ends selection mode.
         */
        @Override
        public boolean onItemSelected(int id) {
            if (id != R.string.download_clear_selection) {
                if (id != R.string.download_select_all) {
                    if (id == R.string.downloads_ctx_menu_remove) {
                        DownloadsFragment fragment = DownloadsFragment.this;
                        DownloadsFragment.applyToSelection(fragment, fragment.new RemoveAction());
                    }
                } else {
                    DownloadsAdapter downloadsAdapter = DownloadsFragment.this.adapter;
                    for (Download download : downloadsAdapter.list.items) {
                        downloadsAdapter.selectionTracker.select(download.id);
                    }
                }
            } else {
                DownloadsFragment.finishSelection(DownloadsFragment.this);
            }
            return true;
        }
    }

    /**
     * Creates the move and delete buttons under the view ids that updateSelectionBar looks up, and
     * sends their clicks to the matching action.
     */
    public class SelectionActions implements ActionBarItems.ItemProvider, View.OnClickListener {
        @Override
        public List<ActionBarItems.ActionItem> createItems(Context context, ActionBarItems.ItemFactory factory) {
            ActionBarItems.ActionItem[] items = new ActionBarItems.ActionItem[2];
            Drawable drawable = GlyphDrawables.loadDrawable(context, R.string.glyph_cab_move_to_icon);
            ActionBarItems.DefaultItemFactory buttonFactory = (ActionBarItems.DefaultItemFactory) factory;
            ActionBarItems.ActionItem moveItem = buttonFactory.createIconItem(drawable, this, R.id.downloads_cab_move);
            items[0] = moveItem;
            ActionBarItems.ActionItem deleteItem = buttonFactory.createIconItem(GlyphDrawables.loadDrawable(context, R.string.glyph_cab_remove_icon), this, R.id.downloads_cab_delete);
            items[1] = deleteItem;
            return Arrays.asList(items);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.downloads_cab_delete:
                    {
                        DownloadsFragment fragment = DownloadsFragment.this;
                        DownloadsFragment.applyToSelection(fragment, fragment.new DeleteAction());
                        return;
                    }
                case R.id.downloads_cab_move:
                    DownloadsFragment.applyToSelection(DownloadsFragment.this, new MoveAction());
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Receives the non-empty selected downloads from applyToSelection.
     */
    public interface SelectionAction {
        void apply(List<Download> downloads);
    }

    /**
     * Each mode carries the message shown by the undo bar.
     */
    public enum UndoMode {
        ABORTING(R.string.undobar_msg_downloads_removed_in_progress),
        REMOVING(R.string.downloads_snack_multi_removed),
        DELETING(R.string.undobar_msg_deleted);

        public final int messageRes;

        UndoMode(int messageRes) {
            this.messageRes = messageRes;
        }
    }

    /**
     * Switching to DELETING commits pending entries first, so earlier removals are not turned into
     * deletions. In delete mode it counts how many deleted items were preselected and how many the
     * user added.
     */
    public class DeleteAction implements SelectionAction {
        @Override
        public void apply(List<Download> list) {
            DownloadsFragment fragment = DownloadsFragment.this;
            UndoMode mode = UndoMode.DELETING;
            if (fragment.undoMode != mode) {
                fragment.undoManager.commitAll();
                fragment.undoManager.setMessage(mode.messageRes);
                fragment.undoMode = mode;
            }
            DownloadsFragment.this.undoManager.add(list);
            if (DownloadsFragment.this.preselectedDownloads != null) {
                long preselected = 0L;
                long others = 0L;
                for (Download download : list) {
                    if (DownloadsFragment.this.preselectedDownloads.contains(download)) {
                        preselected += 1L;
                        continue;
                    }
                    others += 1L;
                }
                long preselectedCount = preselected;
                long otherCount = others;
                // Report the outcome once the deletion had time to free the space
                MainThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        StorageNotice result;
                        if (StorageMonitor.levelFor(StorageMonitor.getSavedFreeSpace()) == StorageMonitor.StorageLevel.GOOD) {
                            result = StorageNotice.RESOLVED;
                        } else if (preselectedCount == 0L && otherCount == 0L) {
                            result = StorageNotice.INSUFFICIENT;
                        } else {
                            result = StorageNotice.IMPROVED;
                        }
                        StorageWarningEvent event;
                        if (DownloadsFragment.this.deleteModeRequested) {
                            long first = preselectedCount;
                            long second = otherCount;
                            event = new StorageWarningEvent(null, StorageWarningSource.FOUR, result, first, second);
                        } else {
                            long first = preselectedCount;
                            long second = otherCount;
                            event = new StorageWarningEvent(StorageWarningAction.DELETE_MODE, null, result, first, second);
                        }
                        EventBus.post(event);
                    }
                }, 5000L);
                // Cleared at once so that exitSelectionMode does not post a second outcome.
                DownloadsFragment.this.preselectedDownloads = null;
            }
        }
    }

    /**
     * Switching to REMOVING commits pending deletions first, then adds the list as undoable
     * removals.
     */
    public class RemoveAction implements SelectionAction {
        @Override
        public void apply(List<Download> list) {
            DownloadsFragment fragment = DownloadsFragment.this;
            UndoMode mode = UndoMode.REMOVING;
            if (fragment.undoMode != mode) {
                fragment.undoManager.commitAll();
                fragment.undoManager.setMessage(mode.messageRes);
                fragment.undoMode = mode;
            }
            DownloadsFragment.this.undoManager.add(list);
        }
    }

    /**
     * Opens the folder chooser at the configured downloads location when it is an existing,
     * writable directory, and at the default path otherwise. The chosen folder is applied to each
     * download in the list.
     */
    public static class MoveAction implements SelectionAction {
        @Override
        public void apply(List<Download> downloads) {
            FolderChooserHelper chooser = new FolderChooserHelper(new FolderChooserHelper.FolderSelectedListener() {
                @Override
                public void onFolderSelected(DownloadRequest folder) {
                    for (Download download : downloads) {
                        download.moveToDirectory(folder);
                    }
                }
            });
            DownloadRequest folder = LeanplumManager.getSettingsManager().getDownloadsLocation();
            chooser.requestFolderChooser(folder.exists() && folder.canWrite() && folder.isDirectory() ? folder.getUri().toString()
                    : LeanplumManager.getSettingsManager().getDefaultDownloadsPath());
        }
    }

    /**
     * Posted with true when speed tracking starts and with false when it stops.
     */
    public static class SpeedTrackingEvent {
        public SpeedTrackingEvent(boolean active) {}
    }

    /**
     * Fixed answers for the adapter and bars: no colors or subtitle, header and selection enabled,
     * no drop shadow, and listener methods that do nothing.
     */
    public static class DefaultConfig implements DownloadActionHandler {
        public DefaultConfig() {}

        public int getActionMask() {
            return 127;
        }

        public String getSubtitle(Download download) {
            return null;
        }

        public void addListener(DownloadActionHandler.Listener listener) {}

        public Integer getBackgroundColor() {
            return null;
        }

        public void removeListener(DownloadActionHandler.Listener listener) {}

        public Integer getForegroundColor() {
            return null;
        }

        public int getThemeFlags() {
            return 0;
        }

        public boolean isHeaderVisible() {
            return true;
        }

        public boolean isSelectionEnabled() {
            return true;
        }

        public boolean showsDropShadow() {
            return false;
        }
    }
}
