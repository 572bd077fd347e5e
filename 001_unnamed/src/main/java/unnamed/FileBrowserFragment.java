/*
 * Shows a file picker that lists folders and files in a RecyclerView in one of three layouts: a
 * vertical list, a square-cell grid, or a horizontal strip of container-sized items. It remembers
 * the layout per folder and hands the chosen entry to the selection listener. openBrowser creates
 * the fragment once storage read permission is held. Navigation goes through setCurrentFolder,
 * which stores the old folder's layout mode in positionStore, reads the new folder's mode and
 * rebuilds the layout manager when the mode differs. Tapping a file reads its bytes and EXIF data,
 * then offers a size dialog, re-encodes it behind a spinner, or passes it on unchanged. The
 * overflow menu switches between folders-first and newest-first sorting and stores the choice as
 * an int setting.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.Dimmer;
import com.opera.android.browser.BrowserFragment;
import com.opera.android.custom_views.CheckBox;
import com.opera.android.custom_views.DropDownCheckbox;
import com.opera.android.custom_views.FadingRecyclerView;
import com.opera.android.custom_views.LayoutDirectionGridLayoutManager;
import com.opera.android.custom_views.LayoutDirectionLinearLayoutManager;
import com.opera.android.custom_views.PhotoView;
import com.opera.android.custom_views.PullSpinner;
import com.opera.android.custom_views.StylingImageView;
import com.opera.android.io.RawOperaFile;
import com.opera.android.settings.SettingsManager;
import com.opera.android.utilities.JpegUtils;
import com.opera.mini.nativc.R;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * A file explorer for picking files.
 */
public class FileBrowserFragment extends SdCardMenu
        implements FadingRecyclerView.ScrollListener {
    /**
     * Implemented by clients of this class.
     */
    public interface ChooserListener extends FolderBrowserFragment.FolderSelectionListener<FileBrowserItem.FolderItem> {

    }

    /**
     * View holder for one row or cell; besides text and icon it sizes the cell for the current
     * layoutMode and starts a thumbnail load for visual media.
     */
    public class EntryHolder extends FolderBrowserFragment<FileBrowserItem, FileBrowserItem.FolderItem>.ItemViewHolder {
        public final TextView nameView;
        public final TextView dateView;
        public final TextView sizeView;
        public final StylingImageView iconView;

        public EntryHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.text);
            dateView = (TextView) itemView.findViewById(R.id.text_date);
            sizeView = (TextView) itemView.findViewById(R.id.text_size);
            iconView = (StylingImageView) itemView.findViewById(R.id.icon);
        }

        @Override
        public void bind(int position, boolean enabled, String name, Drawable icon) {
            // The item is looked up by position in the adapter, because the date, size and path
            // come from the entry and not from the name passed in.
            FileBrowserItem item = adapter.items.get(position);
            Context context = itemView.getContext();

            itemView.setEnabled(enabled);
            iconView.setImageDrawable(icon);
            nameView.setText(name);

            // Only layouts that contain a date view get the date and size; sizeView is expected to
            // exist whenever dateView does.
            if (dateView != null) {
                long timestamp = item.entry.getLastModified();
                dateView.setText(DateFormat.getDateInstance().format(new Date(timestamp)));
                sizeView.setText(
                        Formatter.formatShortFileSize(context, item.entry.getLength()));
            }

            // The usable area is the list size minus its padding; a 1080-pixel-wide list with 24
            // pixels of padding on each side gives containerWidth 1032.
            int containerWidth =
                    recyclerView.getWidth() - recyclerView.getPaddingLeft()
                            - recyclerView.getPaddingRight();
            int containerHeight =
                    recyclerView.getHeight() - recyclerView.getPaddingTop()
                            - recyclerView.getPaddingBottom();

            int desiredWidth = containerWidth;
            int desiredHeight = containerHeight;
            int scaleType = 0;

            // List mode keeps the item's layout size and only asks for a thumbnail the size of the
            // list icon dimension.
            if (layoutMode == 0) {
                desiredHeight = desiredWidth = context.getResources()
                        .getDimensionPixelSize(R.dimen.file_browser_icon_size);
                scaleType = 5;
            } else if (layoutMode == 1) {
                // In grid mode a cell is square, sized to the inner width divided by the span
                // count; for example 1032 / 3 gives 344 by 344.
                desiredHeight = desiredWidth = desiredWidth / getSpanCount();
                scaleType = 6;
                itemView.setLayoutParams(new RecyclerView.LayoutParams(desiredWidth, desiredHeight));
            } else {
                // Full mode, and the not-yet-known mode -1, make each item fill the whole inner
                // area of the list.
                itemView.setLayoutParams(new RecyclerView.LayoutParams(desiredWidth, desiredHeight));
            }

            // The cast requires the entry to be a RawOperaFile; any other entry type throws a
            // ClassCastException here.
            String absolutePath =
                    ((RawOperaFile) item.entry).getAbsolutePathString();
            // Only visual media get a thumbnail load; other files keep the glyph icon set above.
            if (CachingImageLoader.isVisualMedia(absolutePath)) {
                DeviceUtils.loadImage(
                        iconView,
                        absolutePath,
                        desiredWidth,
                        desiredHeight,
                        scaleType);
            }
        }

        @Override
        public void recycle() {
            // Cancelling the pending load keeps a reused holder from later showing the thumbnail
            // of the item it showed before.
            DeviceUtils.cancelImageLoad(iconView);
        }
    }

    /**
     * Adapter that picks glyph icons and row layouts from layoutMode, and fixes the layout mode on
     * the first folder load.
     */
    public class BrowserAdapter extends FolderBrowserFragment<FileBrowserItem, FileBrowserItem.FolderItem>.TreeAdapter {
        public BrowserAdapter(FileBrowserItem.FolderItem root, Comparator<FileBrowserItem> initialOrder) {
            super(root, R.layout.folder_browser_entry, initialOrder);
        }

        @Override
        public int iconResFor(FileBrowserItem item) {
            // The parent entry is tested before the folder test, so it gets its own glyph instead
            // of the generic folder glyph.
            if (isParent(item)) {
                return R.string.glyph_file_item_parent_folder;
            }
            if (item.isFolder()) {
                return R.string.glyph_file_item_folder;
            }

            RawOperaFile rawOperaFile = (RawOperaFile) item.entry;
            String absolutePath = rawOperaFile.getAbsolutePathString();
            if (CachingImageLoader.isVisualMedia(absolutePath)) {
                return R.string.glyph_file_item_image;
            }

            return R.string.glyph_file_item_file;
        }

        @Override
        public FileBrowserItem parentItemFor(FileBrowserItem.FolderItem parent) {
            FileBrowserItem.FolderItem folder = parent;

            // No parent entry is offered for a folder without children; otherwise the folder's own
            // parent is returned.
            if (!folder.hasChildren()) {
                return null;
            } else {
                return folder.parent();
            }
        }

        @Override
        public void load(FileBrowserItem.FolderItem folder) {
            FileBrowserItem.FolderItem folderItem = folder;

            // On the first load layoutMode is still -1, so the stored mode is read before the base
            // adapter fills the items. The lookup uses currentFolder, not the folder argument.
            if (layoutMode == -1) {
                updateSortMode(currentFolder);
            }

            super.load(folderItem);
        }

        @Override
        public boolean canSelectItem(BrowserItem entry) {
            // Plain files are always selectable; folders and other types fall back to the base
            // rule.
            if (entry.getType() == BrowserItem.ItemType.ITEM) {
                return true;
            }

            return super.canSelectItem(entry);
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the layout resource id itself, so onCreateViewHolder can inflate it
            // directly. Mode 0 uses list layouts; grid, full and -1 all use grid layouts.
            FileBrowserItem item = items.get(position);

            if (layoutMode == 0) {
                return item.getType() == BrowserItem.ItemType.FOLDER ? R.layout.file_browser_list_entry_folder
                        : R.layout.file_browser_list_entry;
            } else {
                return item.getType() == BrowserItem.ItemType.FOLDER ? R.layout.file_browser_grid_entry_folder
                        : R.layout.file_browser_grid_entry;
            }
        }

        @Override
        public FolderBrowserFragment<FileBrowserItem, FileBrowserItem.FolderItem>.ItemViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType) {
            // viewType is the layout id chosen in getItemViewType.
            View view = BuilderUtil.inflateLayout(parent, viewType, parent, false);
            return new EntryHolder(view);
        }
    }

    /**
     * Keeps the open menu's handle between onMenuOpened and onMenuClosed; selections that arrive
     * while no handle is held are ignored.
     */
    public class MenuListener implements DropDownPopupMenu.MenuCallbacks {
        public DropDownPopupMenu.MenuCloseEvent menu;

        @Override
        public void onMenuOpened(DropDownPopupMenu.MenuCloseEvent menu) {
            // The layout-mode entry is hidden on small screens, matching the toolbar action that
            // onCreateView hides there.
            this.menu = menu;

            ((DropDownPopupMenu.Popup.Handle) menu)
                    .setItemVisible(R.string.file_browser_layout_mode_title, !isSmallScreen());

            if (menu != null) {
                // The sort checkbox is set from the stored setting each time the menu opens.
                boolean foldersFirst =
                        LeanplumManager.getSettingsManager().isFileBrowserSorted();
                ((DropDownPopupMenu.Popup.Handle) menu)
                        .setItemChecked(R.string.menu_sort, foldersFirst);
            }
        }

        @Override
        public boolean onItemSelected(int id) {
            // Selections after onMenuClosed find menu null and do nothing.
            if (menu == null) {
                return true;
            }

            switch (id) {
                case R.string.file_browser_external_menu:
                    // Requires selectionListener to be a FileSelectionListener. Its mime types,
                    // multiple flag and callback are handed to the file capture, the dimmer for
                    // its target is turned off, and this fragment is popped.
                    FileSelectionListener listener = (FileSelectionListener) FileBrowserFragment.this.selectionListener;
                    BrowserFragment.startFileCaptureStatic(listener.browserFragment, listener.mimeTypes, listener.multiple, listener.callback);
                    EventBus.post(new Dimmer.RootDimmerOperation(listener.dimmerTarget, false));
                    popBackStackSafely();
                    return true;

                case R.string.file_browser_layout_mode_title: {
                    showLayoutModeDialog();
                    return false;
                }

                case R.string.menu_sort: {
                    // The sort choice is read from the checkbox view in the popup whose id equals
                    // the selected menu id.
                    boolean foldersFirst = ((DropDownCheckbox) ((DropDownPopupMenu.Popup.Handle) menu).owner
                            .contextMenu.popup.contentView.findViewById(id)).isChecked();

                    if (foldersFirst) {
                        adapter.setComparator(FileBrowserItem.FOLDERS_FIRST);
                    } else {
                        adapter.setComparator(FileBrowserItem.NEWEST_FIRST);
                    }

                    // Stored as 1 for folders first and 0 for newest first.
                    LeanplumManager.getSettingsManager().setIntSetting(
                            FILE_BROWSER_SORT_PREF, foldersFirst ? 1 : 0);

                    return false;
                }
            }

            return true;
        }

        @Override
        public void onMenuClosed() {
            menu = null;
        }
    }

    /**
     * Opens the browser for the given mime types, either at once or after storage read permission
     * is granted. If permission is refused, nothing opens and the listener's onCancel runs; that
     * path requires the listener to be a FileSelectionListener.
     */
    public static void openBrowser(
            final String[] mimeTypes, final String dimmerTarget,
            final boolean multiple, final ChooserListener listener) {
        Runnable start = new Runnable() {
            @Override
            public void run() {
                FileBrowserFragment browser = new FileBrowserFragment(multiple);
                FolderBrowserFragment.showFolderBrowser(browser, dimmerTarget, 0, mimeTypes);
                browser.selectionListener = listener;
            }
        };

        if (AppServices.getInstance().hasPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            start.run();
        } else {
            AppServices.getInstance().requestPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    new AbstractListener() {
                        @Override
                        public void onResult(boolean result) {
                            if (result) {
                                start.run();
                            } else {
                                ((FileSelectionListener) listener).onCancel();
                            }
                        }
                    }, R.string.missing_storage_permission);
        }
    }
    /**
     * Set from openBrowser's multiple flag. It is passed to the photo view and decides whether a
     * small image with a nonzero orientation is re-encoded.
     */
    public final boolean pickMode;
    /**
     * The mode in which UI elements are being laid out: 0 list, 1 grid, 2 full, -1 until known.
     */
    public int layoutMode = -1;
    /**
     * Pending SD card folder chooser, if any.
     */
    public FilePickerRequest resultHandler;
    /**
     * Remembers the layout mode per folder.
     */
    public final LayoutModeStore positionStore = new LayoutModeStore();
    /**
     * Handles the context menu items.
     */
    public final MenuListener menuListener = new MenuListener();
    /**
     * Set by the first popBackStackSafely call.
     */
    public boolean popRequested;

    /**
     * Builds the toolbar helper with the action buttons from buildActions (camera first) and
     * stores it in toolbarState before any view exists, so onCreate can add the overflow menu to
     * it.
     */
    public FileBrowserFragment(boolean isPickMode) {
        pickMode = isPickMode;

        LayoutHelper helper = new LayoutHelper(R.layout.dialog_fragment_container);
        helper.setup(0, this, true);
        helper.actionBar.withCallback(ActionBarItems.create(
                new ActionButtonsProvider(buildActions())));

        toolbarState = helper;
    }

    @Override
    public FileBrowserItem.FolderItem createChildFolder(String relativePath, FileBrowserItem.FolderItem existingItem) {
        return FileBrowserItem.findChild(relativePath, existingItem);
    }

    @Override
    public void onCreateExtraView(LayoutInflater inflater, View parent) {
        ViewGroup container = (ViewGroup) parent.findViewById(R.id.container);
        // The file browser layout is added inside the base dialog's container view.
        inflater.inflate(R.layout.file_browser, container, /*attachToRoot*/ true);
    }

    public final void addSizeOption(
            LayoutInflater inflater, ViewGroup parent, int labelResId, Point size,
            View.OnClickListener onClickListener) {
        // Each size option row is tagged with its label resource id, so the shared click listener
        // can tell which size was picked; the size shows as width x height, for example 640x480.
        View option =
                inflater.inflate(
                        R.layout.file_browser_image_size_item, parent, /*attachToRoot*/ false);
        option.setTag(labelResId);
        option.setOnClickListener(onClickListener);

        TextView text = (TextView) option.findViewById(R.id.text);
        text.setText(getResources().getString(labelResId));

        TextView sizeText = (TextView) option.findViewById(R.id.size);
        sizeText.setText(String.format("%dx%d", size.x, size.y));

        parent.addView(option);
    }

    @Override
    public void onItemClick(RecyclerView container, View view, int position, long itemId) {
        // Files are read whole and parsed for EXIF data so processPhoto can decide on resizing. An
        // OutOfMemoryError or IOException falls through to openEntry with the entry unchanged.
        FileBrowserItem item = adapter.items.get(position);

        if (item.getType() == BrowserItem.ItemType.ITEM) {
            if (item.entry instanceof RawOperaFile) {
                try {
                    RawOperaFile rawOperaFile = (RawOperaFile) item.entry;
                    byte[] bytes = FileCopier.readFileBytes(rawOperaFile.getFile());
                    JpegUtils.ExifInfo info = JpegUtils.parseExif(bytes);
                    File file = rawOperaFile.getFile();
                    processPhoto(file, file.getParent(), bytes, info, 100);
                    return;
                } catch (OutOfMemoryError | IOException e) {
                    // Fall back to selecting the entry as it is.
                }
            }
            openEntry(item);
            dismissBrowser();
        } else {
            // Folders and the parent entry are left to the base navigation.
            super.onItemClick(container, view, position, itemId);
        }
    }

    @Override
    public void onScrollIdle(FadingRecyclerView container, int scrollState) {
        // The scroll position is saved only once scrolling has settled, not on every scroll step.
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            saveScrollPosition();
        }
    }

    public final void attachFile(File file, String name, byte[] bytes) {
        // When no file is given, the bytes are first written to a new tmp-cam-*.jpg in the JPEG
        // temp directory. If that fails the spinner is hidden, a toast is shown and the browser
        // stays open.
        if (file == null) {
            try {
                file = File.createTempFile("tmp-cam-", ".jpg", JpegUtils.getTempDir());
                FileCopier.writeBytes(bytes, file);
            } catch (IOException e) {
                hideSpinner();
                Toast.makeText(getContext(), R.string.image_processing_failed,
                        Toast.LENGTH_SHORT).show();
                return;
            }
        }
        FileBrowserItem item = FileBrowserItem.ofFileWithTitle(file, name);
        openEntry(item);
        dismissBrowser();
    }

    /**
     * Requires the fragment's view to exist; the spinner sits in the wrapper that onCreateView
     * builds.
     */
    private void hideSpinner() {
        View root = getView();
        View spinner = root.findViewById(R.id.spinner);
        spinner.setVisibility(View.GONE);
    }

    public final boolean isSmallScreen() {
        return DeviceUtils.isSmallScreen();
    }

    public final boolean isSpinnerShowing() {
        return getView().findViewById(R.id.spinner).getVisibility() == View.VISIBLE;
    }

    private void popBackStackSafely() {
        // popRequested is set even when the pop is skipped because the fragment is being removed
        // or its state is saved, so later calls never retry.
        if (!popRequested) {
            popRequested = true;
            FragmentManager manager = getParentFragmentManager();
            if (!isRemoving() && !manager.isStateSaved()) {
                manager.popBackStack();
            }
        }
    }

    public final void processPhoto(
            final File file, final String name,
            final byte[] bytes, final JpegUtils.ExifInfo info, final int quality) {
        // There are three cases. If the longer side is over 320 pixels, a size dialog opens
        // (4000x3000 gives maxSize 4000). Otherwise, in pick mode with a nonzero orientation, the
        // image is re-encoded at its own width and height (300x200 becomes resizeAndSave with 300
        // and 200). Otherwise the file is attached as is.
        if (Math.max(info.width, info.height) > 320) {
            int maxSize =
                    Math.max(info.width, info.height);
            AlertDialogBuilder builder =
                    new AlertDialogBuilder(getActivity());

            SizeClickListener onClickListener =
                    new SizeClickListener(
                            FileBrowserFragment.this, builder,
                            info, file, name, bytes,
                            quality);

            // The labels and the pixel sizes below are parallel arrays: small pairs with 320,
            // medium with 640 and large with 1632.
            final int[] ids =
                    new int[] {
                            R.string.image_size_small, R.string.image_size_medium,
                            R.string.image_size_large
                    };

            final int[] sizes =
                    new int[] {
                            320, 640, 1632
                    };

            AlertDialogBuilder.DialogContentCallback contentCallback =
                    new SizeOptionListener(
                            this, sizes, maxSize, info,
                            ids, onClickListener);

            builder.setContentCallback(contentCallback);
            builder.setTitle(R.string.image_processing_title);
            builder.setCanceledOnTouchOutside(true);
            builder.show();
        } else if (pickMode && info.orientation != 0) {
            resizeAndSave(bytes, quality, info.orientation, info.width, info.height, name);
        } else {
            attachFile(file, name, bytes);
        }
    }

    /**
     * The scroll position is saved while the old layout manager is still attached, before
     * applyLayoutManager swaps it.
     */
    public final void refreshLayout() {
        saveScrollPosition();
        applyLayoutManager();
        updateToolbar();
    }

    public final void addLayoutModeChoice(
            final AlertDialogBuilder dialog, LayoutInflater inflater, ViewGroup parent,
            int iconResId, int labelResId, int choiceLayoutMode) {
        // The checkbox id is the label id and its tag is the layout mode it selects; it starts
        // checked when that mode is the current one.
        CheckBox checkBox =
                (CheckBox) inflater.inflate(
                        R.layout.file_browser_layout_mode_choice_item, parent, /*attachToRoot*/ false);
        checkBox.setId(labelResId);
        checkBox.setTag(choiceLayoutMode);
        checkBox.setText(getResources().getString(labelResId));
        checkBox.setChecked(choiceLayoutMode == layoutMode);
        checkBox.setStartEndDrawables(
                new MirroredDrawable(GlyphDrawables.loadDrawable(getContext(), iconResId)),
                GlyphDrawables.loadDrawable(getContext(), R.string.glyph_file_browser_layout_check));

        View.OnClickListener onClickListener =
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks that arrive after the fragment has left its host are ignored, so
                        // refreshLayout never touches views that are gone.
                        if (isDetached() || !isAdded() || isRemoving()) {
                            return;
                        }

                        int newLayoutMode = (int) v.getTag();

                        // The layout is rebuilt only when the mode actually changes; the dialog
                        // closes either way.
                        if (newLayoutMode != FileBrowserFragment.this.layoutMode) {
                            FileBrowserFragment.this.layoutMode = newLayoutMode;
                            refreshLayout();
                        }

                        dialog.dismiss();
                    }
                };
        checkBox.setOnClickListener(onClickListener);
        parent.addView(checkBox);
    }

    public final void openEntry(FileBrowserItem item) {
        // The current folder's layout mode is recorded before the listener receives the entry. The
        // cast requires selectionListener to be a FileSelectionListener.
        positionStore.setMode(
                currentFolder.entry.getAbsolutePath(),
                layoutMode);

        ((FileSelectionListener) selectionListener).onEntrySelected(item);
    }

    public final void resizeAndSave(
            byte[] bytes, int quality, int orientation, int size, int newSize, String name) {
        // On success the re-encoded file is attached with a null byte array, since attachFile
        // needs the bytes only when no file is given. On failure the spinner is hidden and a toast
        // is shown.
        JpegUtils.Callback callback = new JpegUtils.Callback() {
            @Override
            public void onSuccess(File outFile) {
                attachFile(outFile, name, null);
            }

            @Override
            public void onFail() {
                hideSpinner();
                Toast.makeText(FileBrowserFragment.this.getContext(),
                        R.string.image_processing_failed, Toast.LENGTH_SHORT).show();
            }
        };

        View spinner = getView().findViewById(R.id.spinner);
        spinner.setVisibility(View.VISIBLE);

        // The spinner view is a wrapper whose first child is the PullSpinner; it is shown static
        // while the image is saved asynchronously.
        PullSpinner pullSpinner = (PullSpinner) ((ViewGroup) spinner).getChildAt(0);
        pullSpinner.showStatic(true);
        pullSpinner.setState(PullSpinner.SpinnerState.STATIC, 0);

        JpegUtils.saveMiniImageAsync(bytes, quality, orientation, size, newSize, callback);
    }

    public final void showLayoutModeDialog() {
        AlertDialogBuilder dialog =
                new AlertDialogBuilder(getActivity(), R.style.OperaDialog_NoFooter);
        dialog.setContentCallback(new AlertDialogBuilder.DialogContentCallback() {
            @Override
            public void onCreateContent(
                    AlertDialogBuilder dialog, LayoutInflater inflater, ViewGroup parent) {
                // The three choices are added in the order list (0), grid (1), full (2) to the
                // radio group container.
                inflater.inflate(R.layout.file_browser_layout_mode_choices, parent);

                ViewGroup container =
                        (ViewGroup) parent.findViewById(R.id.settings_radio_group);

                addLayoutModeChoice(dialog, inflater, container,
                        R.drawable.file_manager_list, R.string.file_browser_layout_mode_list,
                        0
                );

                addLayoutModeChoice(dialog, inflater, container,
                        R.drawable.file_manager_grid, R.string.file_browser_layout_mode_grid,
                        1
                );

                addLayoutModeChoice(dialog, inflater, container,
                        R.drawable.file_manager_full, R.string.file_browser_layout_mode_full,
                        2
                );
            }
        });
        dialog.setTitle(R.string.file_browser_layout_mode_title);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Reads the stored layout mode for the given folder into layoutMode and reports whether it
     * differs from the previous value.
     */
    public final boolean updateSortMode(FileBrowserItem.FolderItem fileItem) {
        int newValue = positionStore.getMode(fileItem.entry.getAbsolutePath());
        boolean hasChanged = newValue != layoutMode;
        layoutMode = newValue;
        return hasChanged;
    }

    public final void applyLayoutManager() {
        RecyclerView.LayoutManager layoutManager;
        int padding;
        int verticalPadding;
        int iconResId;

        // Half the width and a quarter of the height are passed to the layout managers; for a
        // 1080x1920 list these are 540 and 480.
        int visibleWidth = recyclerView.getWidth() / 2;
        int visibleHeight = recyclerView.getHeight() / 4;

        // Mode 0 is a vertical list with side padding only. Mode 1 is a vertical grid with equal
        // padding on all sides. Every other value, including -1, gives a horizontal strip.
        switch (layoutMode) {
            case 0: // list
                layoutManager = new LayoutDirectionLinearLayoutManager(
                                recyclerView, RecyclerView.VERTICAL, visibleHeight);
                padding =
                        getResources()
                                .getDimensionPixelSize(R.dimen.file_browser_list_horizontal_pad);
                verticalPadding = 0;
                iconResId = R.string.glyph_file_view_list;
                break;

            case 1: // grid
                layoutManager = new LayoutDirectionGridLayoutManager(
                                recyclerView, getSpanCount(),
                                /*orientation*/ RecyclerView.VERTICAL, visibleHeight);
                padding = getResources().getDimensionPixelSize(R.dimen.file_browser_grid_side_pad);
                verticalPadding = padding;
                iconResId = R.string.glyph_file_view_grid;
                break;

            default: // full
                layoutManager = new LayoutDirectionLinearLayoutManager(
                                recyclerView, RecyclerView.HORIZONTAL, visibleWidth);
                padding = getResources().getDimensionPixelSize(R.dimen.file_browser_grid_side_pad);
                verticalPadding = padding;
                iconResId = R.string.glyph_file_view_full;
                break;
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPadding(padding, verticalPadding, padding, verticalPadding);
        // Only the scrollbar along the scroll direction is shown: horizontal in full mode,
        // vertical otherwise.
        recyclerView.setVerticalScrollBarEnabled(layoutMode != 2);
        recyclerView.setHorizontalScrollBarEnabled(layoutMode == 2);
        recyclerView.setScrollState(layoutMode == 2 ? 1 : 0);

        // The toolbar's layout-mode action shows the glyph of the mode now in use.
        StylingImageView layoutModeIcon =
                (StylingImageView) toolbarState.actionBar.findView(R.id.tree_browser_action);
        layoutModeIcon.setImageResource(iconResId);
    }

    @Override
    public void setCurrentFolder(FileBrowserItem.FolderItem folder) {
        FileBrowserItem.FolderItem fileItem = folder;

        // The outgoing folder's mode is stored before the incoming folder's mode is read, so the
        // old folder's mode is not lost.
        positionStore.setMode(
                currentFolder.entry.getAbsolutePath(), layoutMode);

        boolean isSortModeChanged = updateSortMode(fileItem);

        // The scroll position is saved while currentFolder still points at the old folder, so it is
        // kept for that folder and not the one being entered.
        saveScrollPosition();
        currentFolder = fileItem;
        updateToolbar();

        // The layout manager is rebuilt and scrolled only when the new folder uses a different
        // mode; otherwise the existing manager is kept.
        if (isSortModeChanged) {
            applyLayoutManager();
            scrollToCurrent();
        }
    }

    @Override
    public TreeAdapter createAdapter(FileBrowserItem.FolderItem folder) {
        FileBrowserItem.FolderItem root = folder;

        // The initial order comes from the stored sort setting: folders first when set, newest
        // first otherwise.
        SettingsManager settingsManager = LeanplumManager.getSettingsManager();

        boolean foldersFirst = settingsManager.isFileBrowserSorted();
        Comparator<FileBrowserItem> fileComparator =
                foldersFirst ? FileBrowserItem.FOLDERS_FIRST
                        : FileBrowserItem.NEWEST_FIRST;

        return new BrowserAdapter(root, fileComparator);
    }

    public final int getSpanCount() {
        // If width / height is above 1.33 the grid uses 3 columns, otherwise 2. A 1920x1080 list
        // (1.78) gets 3 and a 1080x1920 list (0.56) gets 2. With zero height the float division
        // gives infinity (3 columns), or NaN when both are zero (2 columns).
        boolean split =
                (float) recyclerView.getWidth() / recyclerView.getHeight() > FULL_SPAN_RATIO;

        if (split) {
            return FULL_SPLIT_COUNT;
        } else {
            return HALF_SPLIT_COUNT;
        }
    }

    @Override
    public boolean canDrag() {
        // A drag dismisses the browser unless an image is being processed or a toolbar action is
        // active; the method always returns true.
        if (!isSpinnerShowing() && !toolbarState.actionBar.isActionActive()) {
            dismissBrowser();
        }
        return true;
    }

    @Override
    public FileBrowserItem.FolderItem findFolder(String path) {
        return FileBrowserItem.ofEntry(DownloadRequest.fromString(path));
    }

    @Override
    public boolean canDrop() {
        // The action bar is hidden unless the spinner shows; the method always returns true.
        if (!isSpinnerShowing()) {
            toolbarState.actionBar.hide();
        }

        return true;
    }

    @Override
    public boolean isNameAvailable(String name) {
        // Names must be non-empty and contain no path separator, so "a/b" is rejected.
        return !TextUtils.isEmpty(name) && name.indexOf(File.separatorChar) < 0;
    }

    @Override
    public void onActionClicked(int optionId) {
        if (optionId == R.id.camera_action) {
            // The camera opens through an event carrying a callback bound to this fragment;
            // pickMode travels with it.
            CameraLaunchCallback callback = new CameraLaunchCallback(this);

            EventBus.post(new PhotoView.ShowEvent(callback, pickMode));
        } else if (optionId == R.id.sd_card_action) {
            // Without SD card support the base class handles the action.
            if (!hasSdCard()) {
                super.onActionClicked(optionId);
                return;
            }

            FolderChooserHelper.FolderSelectedListener listener =
                    new FolderChooserHelper.FolderSelectedListener() {
                        @Override
                        public void onFolderSelected(DownloadRequest tree) {
                            FileBrowserItem item = FileBrowserItem.ofEntryWithTitle(tree, null);
                            openEntry(item);
                            dismissBrowser();
                        }
                    };

            // The picker is kept in resultHandler so onActivityResult can pass it the result. It
            // is cleared at once if it could not be launched.
            resultHandler = new FilePickerRequest.DirectoryPicker(listener);

            if (!resultHandler.launch(this)) {
                resultHandler = null;
            }
        } else if (optionId == R.id.tree_browser_action) {
            // A tap on the layout action first closes an active toolbar action; the dialog opens
            // only when there was none to close.
            if (!toolbarState.actionBar.dismissActive()) {
                showLayoutModeDialog();
            }
        }
    }

    public boolean hasMenu() {
        return true;
    }

    @Override
    public List<ActionButton> buildActions() {
        List<ActionButton> items = super.buildActions();

        // Index 0 puts the camera button before the base actions.
        items.add(0, new ActionButton(R.string.glyph_action_camera, R.id.camera_action));

        return items;
    }

    @Override
    public final boolean hasSdCard() {
        // SD card folder picking is offered only on API level 21 and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultHandler != null) {
            resultHandler.onActivityResult(requestCode, resultCode, data);
            // The handler receives one result and is then dropped, so a later unrelated result
            // does not reach it.
            resultHandler = null; // One time use.
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        ((FileSelectionListener) selectionListener).onCancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutHelper helper = toolbarState;
        Context context = getContext();

        // The menu items use string resource ids as their ids, which are the same ids that
        // onItemSelected switches on.
        DropDownPopupMenu menu =
                helper.actionBar.buildView(context, menuListener);
        menu.addItem(R.string.file_browser_layout_mode_title);
        menu.addItem(R.string.file_browser_external_menu);
        menu.addCheckbox(R.string.menu_sort);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        ViewGroup wrapper =
                (ViewGroup) inflater.inflate(R.layout.spinner_wrapper, container, false);
        // The base view is inserted at index 0 of the spinner wrapper; later children draw on top,
        // so the spinner covers the list when shown.
        View view = super.onCreateView(inflater, wrapper, state);
        wrapper.addView(view, 0);

        // recyclerView is set up by the base onCreateView, so the scroll listener can only be
        // attached after that call.
        recyclerView.setScrollListener(this);

        View layoutModeAction = view.findViewById(R.id.tree_browser_action);
        layoutModeAction.setVisibility(
                DeviceUtils.isSmallScreen() ? View.GONE : View.VISIBLE);

        return wrapper;
    }

    @Override
    public FileBrowserItem.FolderItem createRootFolder() {
        // Browsing starts at the filesystem root "/".
        return FileBrowserItem.ofFile(new File("/"));
    }

    @Override
    public String getRootTitle() {
        return getString(R.string.folder_chooser_root_folder_name);
    }

    @Override
    public boolean isCurrentSelectable() {
        // Only entries can be picked, never the folder currently shown.
        return false;
    }

    /**
     * In full mode, starts at the second entry.
     */
    @Override
    public final boolean scrollToCurrent() {
        // When the base scroll reports true, that result is returned and no extra scroll is done;
        // the full-mode jump needs a non-empty adapter.
        boolean shouldScrollToFirstItem = super.scrollToCurrent();

        if (shouldScrollToFirstItem) {
            return true;
        }

        if (layoutMode == 2 && adapter.getItemCount() > 0)
        {
            recyclerView.scrollToPosition(1);
        }

        return false;
    }

    public static final String FILE_BROWSER_SORT_PREF = "file_browser_sort";
    /**
     * Threshold for the width-to-height ratio above which the grid uses FULL_SPLIT_COUNT columns
     * instead of HALF_SPLIT_COUNT.
     */
    private static final float FULL_SPAN_RATIO = 1.33f;
    private static final int HALF_SPLIT_COUNT = 2;
    private static final int FULL_SPLIT_COUNT = 3;
}
