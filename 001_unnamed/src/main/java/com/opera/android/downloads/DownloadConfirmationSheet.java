/*
 * Drives a bottom sheet that asks the user to confirm a download before it is saved. initialize
 * fills the options list from the download's media type, duplicate state, file size and Wi-Fi
 * state, and show holds the sheet invisible until the download is ready or a timeout passes.
 * PendingDismiss then either reveals the sheet or, when no confirmation is needed, hides it and
 * saves at once. Every save passes through requestStoragePermission and then performAction, which
 * rechecks storage, calls the model's save and reacts to its result with an icon animation, a
 * replace dialog or a toast. setState records the final action for statistics and closes the
 * sheet. finishSession reports that action and discards the download unless it was saved or
 * played.
 */
package com.opera.android.downloads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.opera.android.ShowDownloadsOperation;
import com.opera.android.SoftKeyboardVisibilityEvent;
import com.opera.android.browser.Browser;
import com.opera.android.custom_views.ObservableEditText;
import com.opera.android.settings.SettingsManager;
import com.opera.android.toasts.Toaster;
import com.opera.mini.nativc.R;

import java.util.List;

import unnamed.AlertDialogBuilder;
import unnamed.AppServices;
import unnamed.BaseClickListener;
import unnamed.BrowserTab;
import unnamed.DownloadSheetCancelListener;
import unnamed.ChangeLocationListener;
import unnamed.DropDownPopupMenu;
import unnamed.DeviceUtils;
import unnamed.DismissRunnable;
import unnamed.PlayerMode;
import unnamed.Download;
import unnamed.DownloadConfirmationDialog;
import unnamed.DownloadException;
import unnamed.DownloadNotification;
import unnamed.DownloadOwner;
import unnamed.AppUtils;
import unnamed.DownloadRequest;
import unnamed.DownloadSaveController;
import unnamed.DownloadSheetCloseListener;
import unnamed.DownloadTracker;
import unnamed.DownloadUtils;
import unnamed.EditTextListener;
import unnamed.EventBus;
import unnamed.FieldDiff;
import unnamed.FileCopier;
import unnamed.FolderChooserHelper;
import unnamed.GlyphDrawables;
import unnamed.KeepBothClickListener;
import unnamed.PermissionRequest.Listener;
import unnamed.MainThreadUtils;
import unnamed.MediaPlaybackController;
import unnamed.MediaPlaybackManager;
import unnamed.MediaTypeMap;
import unnamed.PermissionChecker;
import unnamed.PermissionRequest;
import unnamed.PlaybackHandle;
import unnamed.PlayTimeListener;
import unnamed.PlayerController;
import unnamed.PlayerFragment;
import unnamed.RemoveFilesClickListener;
import unnamed.SheetDelayAction;
import unnamed.ReplaceClickListener;
import unnamed.SheetHost;
import unnamed.SimpleTextWatcher;
import unnamed.BottomSheet;
import unnamed.SoftInputModeController;
import unnamed.SslInfo;
import unnamed.TabMediaPlayDurationReporter;
import unnamed.Timed;
import unnamed.AppViewUtils;
import unnamed.WifiClickListener;

public class DownloadConfirmationSheet extends BottomSheet implements InputFilter {

    /**
     * Delay in milliseconds after which show proceeds even if the download has not become ready,
     * so a slow download waits at most 2000 ms before the sheet decides.
     */
    private static final long PENDING_TIMEOUT = 2000;

    public interface Callback {
    }

    /**
     * Posted on the EventBus by a play option when no duplicate file exists; EventSubscriber turns
     * it into the playing flag, which keeps finishSession from removing the download.
     */
    public static final class DownloadPlaying {
    }

    /**
     * Holds the action passed to show and decides, once the download is ready, whether to reveal
     * the sheet or skip it. The same instance is posted as a delayed timeout and handed to
     * runWhenReady, so whichever trigger fires first does the work and cancels the other.
     */
    public class PendingDismiss implements Runnable {
        public Runnable pendingAction;

        public DownloadConfirmationSheet getSheet() {
            return DownloadConfirmationSheet.this;
        }

        public final void hideAndDefer() {
            // When confirmation is not needed, the sheet stays hidden and dismissing is set, so
            // setState finishes the session directly instead of calling hide. The permission
            // request passes replace=true, confirmed=false and wifiOnly=false, so the save runs
            // with no user choice.
            if (shouldShowConfirmation()) {
                showSheet();
            } else {
                DownloadConfirmationSheet.this.setVisibility(View.GONE);
                dismissing = true;
                requestStoragePermission(true, false, false);
            }
        }

        public final void showSheet() {
            // Rechecks storage before the sheet becomes visible, so a location or space error is
            // already expanded when the user first sees it.
            checkStorageSpace();
            DownloadConfirmationSheet.this.setVisibility(View.VISIBLE);
            DownloadRequest location = model.download.getRequest();
            // prepare is called on the current request and the request is set back on the download
            // before the sheet is shown.
            if (location != null) {
                location.prepare();
                model.download.setRequest(location);
            }
            // pendingAction is consumed here, so super.show and the event subscription happen once
            // per show call; later calls, such as performAction's unwritable-folder path, only
            // make the view visible.
            if (pendingAction != null) {
                DownloadConfirmationSheet.super.show(pendingAction);
                pendingAction = null;
                subscribeEvents();
            }
        }

        public final void cancelPending() {
            // Removes the timeout post and clears the ready callback, so run cannot fire after the
            // sheet has closed.
            MainThreadUtils.mainHandler.removeCallbacks(this);
            if (model.download.pendingCallback != null) {
                model.download.pendingCallback = null;
            }
        }

        // Runs when the download becomes ready or when the timeout expires, whichever comes first
        @Override
        public void run() {
            // Needed when readiness triggered run, so the timeout post does not run it a second
            // time.
            MainThreadUtils.mainHandler.removeCallbacks(this);

            Download d = model.download;
            if (d.pendingCallback != null) {
                d.pendingCallback = null;
            }

            d = model.download;
            // Only the timeout path reaches this with a download that is not ready; markReady
            // forces it ready so the sheet can proceed either way.
            if (!d.ready) {
                d.markReady();
                // A download that failed while pending is never shown: the pending action runs,
                // dismissal is posted, an error toast is shown and the session is reported.
                // finishSession then removes the download because fadeOut is still false.
                if (model.download.status == Download.Status.FAILED) {
                    if (pendingAction != null) {
                        pendingAction.run();
                    }
                    pendingAction = null;
                    post(new DismissRunnable(this));
                    String message = getContext().getString(R.string.download_error_toast,
                            DownloadUtils.getErrorMessage(getContext(),
                                    model.download.getFailureCause()));
                    com.opera.android.toasts.Toast.make(getContext(), message).show(true);
                    finishSession();
                    return;
                }
            }

            hideAndDefer();
        }
    }

    /**
     * Shared by both buttons of the replace dialog. Only the positive button retries
     * performAction, now with replace=true, and keeps the confirmed and wifiOnly values of the
     * first attempt. Cancel only closes the dialog and leaves the sheet open.
     */
    public class ReplaceDialogListener implements DialogInterface.OnClickListener {
        public final boolean confirmed;
        public final boolean wifiOnly;

        public ReplaceDialogListener(boolean confirmed, boolean wifiOnly) {
            this.confirmed = confirmed;
            this.wifiOnly = wifiOnly;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            if (which == DialogInterface.BUTTON_POSITIVE) {
                performAction(DownloadConfirmationSheet.this, true, confirmed, wifiOnly);
            }
        }
    }

    public Callback callback;
    /**
     * Created in initialize; nearly every method reads it, so initialize must run before show,
     * setCallback or any click.
     */
    public DownloadSaveController model;
    public SheetHost host;
    public EventSubscriber eventSubscriber;
    /**
     * Holds the change-location and remove-files rows. It starts GONE with zero height and is only
     * expanded by showError when storage or the location is unusable.
     */
    public FrameLayout editContainer;
    /**
     * Pixel height of the visible rows in editContainer, set by updateSectionHeights and used as
     * the end value of the expand and collapse animation.
     */
    public int sectionHeight;
    public View renameSection;
    public View renameDoneButton;
    public ObservableEditText filenameEdit;
    public TextView lengthIndicator;
    public View dialogSection;
    public ValueAnimator heightAnimator;
    /**
     * Non-null exactly while an error is shown; showError compares it with the new message to
     * decide whether to animate.
     */
    public String errorMessage;
    /**
     * Also hosts the error text in its description view.
     */
    public View downloadOption;
    /**
     * Null unless the file is large and Wi-Fi is not connected, which is why each use checks for
     * null.
     */
    public View wifiOption;
    /**
     * Created only when a duplicate exists; callers guard its use with model.hasDuplicate().
     */
    public View replaceOption;
    public LinearLayout optionsLayout;
    public DownloadOwner owner;
    public BrowserTab closeTab;
    public AlertDialogBuilder replaceDialog;
    // Record whether the popup was shown in pending state, for analytics
    public boolean shownAfterPending;
    // Icon animation shown after the download is started
    public DownloadNotification.NotificationRef iconAnimation;
    // Visibility of the soft keyboard, used to
    // manually close it on "rename" field close
    public boolean keyboardVisible;
    public SoftInputModeController softInputHelper;

    // true to fade out before dismissing. Used after the download is started
    public boolean fadeOut;
    // Set when playback was started from the sheet; the download is then
    // not started when the sheet is dismissed
    public boolean playing;
    /**
     * True only when a storage settings intent exists, which also means the remove-files row was
     * added as the second child of the menu.
     */
    public boolean canRemoveFiles;
    public final ContextMenuListener contextMenuListener = new ContextMenuListener();
    public final FolderChooserHelper folderChooser = new FolderChooserHelper(
            new FolderChooserHelper.FolderSelectedListener() {
                @Override
                public void onFolderSelected(DownloadRequest location) {
                    model.overrideLocation = location;
                    checkStorageSpace();
            }});

    // Final action, for analytics
    public FieldDiff state = FieldDiff.DISMISSED;
    /**
     * Set by markPending and cleared by setCallback, which then marks shownAfterPending and
     * rechecks storage.
     */
    public boolean pendingShow;
    /**
     * True when the sheet was skipped and saving started without showing it. setState and
     * performAction then finish without the hide path and without the icon animation.
     */
    public boolean dismissing;

    // Options selected by user, for analytics
    public Boolean changeLocationClicked;
    public Boolean renameClicked;
    /**
     * Set to false on the first error display, and lastRecorded with it only when the remove-files
     * row exists; both stay null if no error was ever shown.
     */
    public Boolean lastResult;
    public Boolean lastRecorded;
    /**
     * Non-null while a storage permission request is outstanding. Both listener callbacks clear
     * it, and dismiss withdraws it from the checker.
     */
    public Listener permissionListener;

    public final PendingDismiss dismissTask = new PendingDismiss();

    @Override
    public int getDimAmount() {
        // Dim level behind the sheet comes from an integer resource.
        return getResources().getInteger(R.integer.slide_in_popup_dimmer_value_settings);
    }

    public DownloadConfirmationSheet(Context context) {
        super(context);
    }

    public DownloadConfirmationSheet(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public DownloadConfirmationSheet(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
    }

    /**
     * Clears any earlier callback, so the sheet waits for setCallback before it is treated as
     * shown.
     */
    public void markPending() {
        pendingShow = true;
        callback = null;
    }

    /**
     * A sheet marked pending that now gets its callback is flagged shownAfterPending for
     * statistics, and storage is rechecked since conditions may have changed while waiting.
     */
    public void setCallback(Callback listener) {
        if (pendingShow) {
            pendingShow = false;
            shownAfterPending = true;
            checkStorageSpace();
        }
        callback = listener;
    }

    public final void subscribeEvents() {
        // A new subscriber is made on each call; showSheet calls this only once per show, and
        // unsubscribeEvents releases it.
        eventSubscriber = new EventSubscriber();
        EventBus.register(eventSubscriber);
    }

    public final void unsubscribeEvents() {
        // Does nothing when not subscribed, so dismiss and performAction can both call it safely.
        if (eventSubscriber != null) {
            EventBus.unregister(eventSubscriber);
            eventSubscriber = null;
        }
    }

    public void dismissReplaceDialog() {
        // Does nothing when no replace dialog is open; otherwise it cancels the dialog and forgets
        // it.
        if (replaceDialog == null) {
            return;
        }
        replaceDialog.cancel();
        replaceDialog = null;
    }

    /**
     * Builds the options list top to bottom, so the order of the calls is the order on screen. For
     * a playable file from a site with seekFrom and an existing copy, the rows are: play on site,
     * play downloaded file, separator, fetch again, keep both, an optional Wi-Fi row, the hidden
     * edit container, then cancel.
     */
    public void initialize(SheetHost sheetHost, SoftInputModeController softInputHelper,
            Download download, BrowserTab browserTab) {

        // The model must be created first, because getStatus and every duplicate and size check
        // below read it.
        model = new DownloadSaveController(getContext(), download);
        host = sheetHost;
        owner = download.getOwner();
        closeTab = browserTab;
        this.softInputHelper = softInputHelper;

        dialogSection = findViewById(R.id.dialog_section);
        renameSection = findViewById(R.id.rename_section);
        optionsLayout = (LinearLayout) findViewById(R.id.options_layout);

        MediaTypeMap.MediaType mediaType = model.getStatus();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (MediaTypeMap.getInstance().isPlayableType(mediaType)) {
            ViewGroup parent = optionsLayout;
            // The cast assumes that whenever owner is non-null here it is a
            // MediaPlaybackController.DownloadCallback.
            if (owner != null && ((MediaPlaybackController.DownloadCallback) owner).seekFrom) {
                BaseClickListener.setOnClick(
                        createOption(inflater, parent, R.string.glyph_download_option_play,
                                R.string.play_on_site, 0),
                        view -> {
                            MediaPlaybackController.DownloadCallback callback =
                                    (MediaPlaybackController.DownloadCallback) owner;
                            MediaPlaybackController player = callback.owner.get();
                            // The controller is held by a reference that may have been cleared;
                            // play on site is skipped then, but the state is still set to
                            // PLAY_ON_SITE.
                            if (player != null) {
                                MediaPlaybackController.removeScriptAndPlay(player, callback.url);
                            }
                            setState(FieldDiff.PLAY_ON_SITE);
                        });
                addPlayOption(inflater, parent, R.string.glyph_download_option_play_fullscreen,
                        model.hasDuplicate() ? R.string.play_downloaded_file
                                : R.string.play_in_fullscreen);
            } else {
                addPlayOption(inflater, parent, R.string.glyph_download_option_play,
                        R.string.play_now);
            }
            // A separator sets the play rows apart from the rows that deal with the existing file.
            if (model.hasDuplicate()) {
                parent.addView(inflater.inflate(
                        R.layout.download_confirmation_menu_existing_file_separator,
                        parent, false));
            }
        } else if (model.hasDuplicate()) {
            // A non-playable file that already exists gets an "open with" row for the existing
            // copy, with a note that it already exists.
            BaseClickListener.setOnClick(
                    createOption(inflater, optionsLayout,
                            R.string.glyph_download_option_open_with,
                            R.string.downloads_ctx_menu_open_with,
                            R.string.download_already_exist),
                    view -> AppServices.getDownloadManager()
                            .open(model.duplicate, getContext(), true, true));
        }

        // With a duplicate, "fetch again" requests replace=true and "keep both" replace=false;
        // each also runs its own listener before the permission request.
        if (model.hasDuplicate()) {
            replaceOption = createActionOption(inflater, optionsLayout,
                    R.string.download_fetch_again_2, R.string.glyph_download_option_replace,
                    true, new ReplaceClickListener(this));
            downloadOption = createActionOption(inflater, optionsLayout,
                    R.string.download_keep_both, R.string.glyph_download_option_download,
                    false, new KeepBothClickListener(this));
        } else {
            downloadOption = createActionOption(inflater, optionsLayout,
                    R.string.download_button, R.string.glyph_download_option_download,
                    false, null);
        }
        // This Wi-Fi row appears only for large files while Wi-Fi is down. createActionOption
        // computes its wifi flag as the opposite case (large and connected), so at most one of the
        // two applies to a sheet.
        if (DownloadSaveController.isLargeFile(model.download)
                && !AppServices.getDownloadPrefs().getState().isWifiConnectedOrConnecting()) {
            wifiOption = createOption(inflater, optionsLayout,
                    R.string.glyph_download_option_download_wifi,
                    R.string.download_schedule_for_wifi_1, R.string.download_schedule_for_wifi_info);
            wifiOption.setOnClickListener(new WifiClickListener(this));
        }

        ViewGroup parent = optionsLayout;
        // Child 0 of this menu is always change location and child 1, when present, is remove
        // files; updateSectionHeights depends on these indexes.
        LinearLayout menu = new LinearLayout(getContext());
        menu.setOrientation(LinearLayout.VERTICAL);
        createOption(inflater, menu, R.string.glyph_download_option_change_location,
                R.string.change_location, 0).setOnClickListener(new ChangeLocationListener(this));
        Intent fileManager = DownloadUtils.createStorageSettingsIntent();
        if (fileManager != null) {
            canRemoveFiles = true;
            createOption(inflater, menu, R.string.glyph_download_option_remove_files,
                    R.string.remove_old_files, 0)
                    .setOnClickListener(new RemoveFilesClickListener(this, fileManager));
        }
        // The container is added with zero height and GONE; showError animates its height up when
        // an error appears.
        editContainer = new FrameLayout(getContext());
        editContainer.setVisibility(View.GONE);
        editContainer.addView(menu, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, Gravity.TOP));
        parent.addView(editContainer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0));
        createOption(inflater, optionsLayout, R.string.glyph_download_option_cancel,
                R.string.cancel_button, 0)
                .setOnClickListener(new DownloadSheetCancelListener(this));

        View menuButton = findViewById(R.id.menu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View anchor) {
                showContextMenu(menuButton);
            }
        });

        View header = findViewById(R.id.download_header);
        ImageView icon = ((ImageView) findViewById(R.id.download_icon));

        // The header colour is the file-type colour blended with black at alpha 77 of 255, about
        // 30%, and the rename section uses the same shade so switching sections keeps the colour.
        int primaryColor = DownloadUtils.getFileTypeColor(getContext(), mediaType);
        int headerColor = DeviceUtils.alphaBlend(primaryColor, Color.argb(77, 0, 0, 0));
        header.setBackgroundColor(headerColor);
        renameSection.setBackgroundColor(headerColor);
        Context iconContext = icon.getContext();
        icon.setBackground(DownloadUtils.getTintedCircle(iconContext,
                DownloadUtils.getFileTypeColor(iconContext, mediaType)));
        icon.setImageResource(DownloadUtils.getFileTypeLabelRes(mediaType));

        updateFileInfo();
    }

    /**
     * Also called on every DownloadUpdateEvent for this download, so the name and size follow
     * changes while the sheet is open.
     */
    public final void updateFileInfo() {
        ((TextView) findViewById(R.id.download_filename)).setText(model.getPath());
        long size = model.download.totalBytes;
        TextView sizeText = (TextView) findViewById(R.id.download_size);
        // A size of zero or less is treated as unknown and hidden instead of shown as "0 B".
        if (size > 0) {
            sizeText.setVisibility(View.VISIBLE);
            sizeText.setText(Formatter.formatShortFileSize(getContext(), size));
        } else {
            sizeText.setVisibility(View.GONE);
        }
    }

    /**
     * Adds a row that runs callback (if any) and then asks for storage permission with
     * confirmed=true. The wifi flag is captured when the row is built, not when it is clicked.
     */
    public final View createActionOption(LayoutInflater inflater, ViewGroup parent,
            int title, int icon, boolean replace, Runnable callback) {
        View option = createOption(inflater, parent, icon, title, 0);
        boolean wifi = DownloadSaveController.isLargeFile(model.download)
                && AppServices.getDownloadPrefs().getState().isWifiConnectedOrConnecting();
        option.setOnClickListener(new BaseClickListener(300) {
            @Override
            public void handleClick(View v) {
                if (callback != null) {
                    callback.run();
                }
                requestStoragePermission(replace, true, wifi);
            }
        });
        return option;
    }

    /**
     * Plays the existing copy when there is one, otherwise the download itself. Audio goes to the
     * shared media player; anything else goes to a player fragment in STANDARD mode with a
     * play-time listener attached.
     */
    public final void addPlayOption(LayoutInflater inflater, ViewGroup parent,
            int icon, int title) {
        BaseClickListener.setOnClick(createOption(inflater, parent, icon, title, 0),
                view -> {
                    Download download =
                            model.duplicate != null ? model.duplicate : model.download;
                    MediaTypeMap.MediaType type = download.getMediaType();
                    boolean success;
                    if (type.equals(MediaTypeMap.MediaType.AUDIO)
                            || type.equals(MediaTypeMap.MediaType.AUDIO_PLAYLIST)) {
                        success = playInMediaPlayer();
                    } else {
                        Browser.Engine engine = download.getBrowserType();
                        TabMediaPlayDurationReporter tab =
                                new TabMediaPlayDurationReporter(this, engine);
                        PlaybackHandle playbackHandle =
                                AppUtils.createDownloadPlaybackHandle(getContext(), download);
                        PlayerMode displayMode = PlayerMode.STANDARD;
                        PlayerFragment.Handle handle = (PlayerFragment.Handle) playbackHandle;
                        handle.mode = displayMode;
                        PlayerController controller = handle.player.controller;
                        PlayTimeListener listener = new PlayTimeListener(handle, tab);
                        controller.state.playTimeListener = listener;
                        success = handle.start();
                    }
                    // Only a successful start changes state. DownloadPlaying is posted only when
                    // no duplicate exists, so a download started beside an existing copy is not
                    // marked as playing and is still removed by finishSession.
                    if (success) {
                        if (!model.hasDuplicate()) {
                            EventBus.post(new DownloadPlaying());
                        }
                        setState(FieldDiff.PLAYING);
                    }
                });
    }

    /**
     * The new row is added to parent at once and also returned so callers can attach listeners.
     * icon and title are resource IDs, and a subtitle of 0 leaves the description view as the
     * layout defines it.
     */
    public final View createOption(LayoutInflater inflater, ViewGroup parent, int icon,
            int title, int subtitle) {
        View option = inflater.inflate(R.layout.download_confirmation_option, parent, false);
        parent.addView(option);
        ((ImageView) option.findViewById(com.leanplum.fcm.R.id.icon)).setImageResource(icon);
        ((TextView) option.findViewById(com.leanplum.fcm.R.id.title))
                .setText(getResources().getString(title));
        if (subtitle != 0) {
            TextView subtitleView = (TextView) option.findViewById(R.id.description);
            subtitleView.setText(getResources().getString(subtitle));
            subtitleView.setVisibility(View.VISIBLE);
        }
        return option;
    }

    /**
     * Always reports success, since the media player call here returns no result.
     */
    public final boolean playInMediaPlayer() {
        MediaPlaybackManager.getInstance().play(
                new MediaPlaybackManager.QueueEntry(
                        model.download,
                        MediaPlaybackManager.PlaySource.DownloadConfirmation),
                null);
        return true;
    }

    /**
     * Returns true and sets the error UI to match: no error, folder unavailable, or not enough
     * space. The location check comes before the space check, so an unusable folder never reports
     * space.
     */
    public final boolean checkStorageSpace() {
        // Without the storage permission nothing can be inspected, so the check passes;
        // performAction only runs after permission is granted and checks again then.
        if (!AppServices.getPermissionChecker()
                .hasPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return true;
        }
        DownloadRequest location = model.getLocation();
        DownloadSaveController.LocationResult status;
        if (!FileCopier.isUsableNode(location) || !location.canWrite()) {
            status = DownloadSaveController.LocationResult.LocationError;
        } else if (!DownloadUtils.hasSpaceFor(model.context, model.getLocation(),
                model.download)) {
            status = DownloadSaveController.LocationResult.InsufficientStorage;
        } else {
            status = DownloadSaveController.LocationResult.Ok;
        }
        switch (status) {
            case Ok:
                showError(null);
                return true;
            case LocationError:
                // A location error shows only the change-location row; a space error below also
                // shows remove files when that row exists.
                updateSectionHeights(true, false);
                showError(getContext().getString(R.string.folder_unavailable));
                return false;
            case InsufficientStorage:
                updateSectionHeights(true, true);
                showError(getContext().getString(R.string.not_enough_space_error));
                return false;
        }
        return false;
    }

    /**
     * Passing null clears the error. The method returns early when no error is shown and none is
     * requested, and it changes only the text when swapping one error for another, so the height
     * animation runs only on a real show or hide.
     */
    public final void showError(String message) {
        boolean show = message != null;
        boolean wasVisible = errorMessage != null;
        if (!wasVisible && !show) {
            return;
        }
        errorMessage = message;
        TextView descriptionView = (TextView)
                downloadOption.findViewById(R.id.description);
        if (show) {
            editContainer.setVisibility(View.VISIBLE);
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(errorMessage);
        } else {
            descriptionView.setVisibility(View.GONE);
        }

        // Going from one error to another skips re-enabling the options and restarting the
        // animation.
        if (wasVisible && errorMessage != null) {
            return;
        }

        downloadOption.setEnabled(!show);
        if (wifiOption != null) {
            wifiOption.setEnabled(!show);
        }
        // After an error clears, replace is enabled only if the current name is still the
        // duplicate's name, since a rename may have made it unique.
        if (model.hasDuplicate()) {
            replaceOption.setEnabled(!show && model.isDuplicateOf(model.getPath()));
        }

        // Animates height between 0 and sectionHeight over 300 ms and fades alpha to match; for
        // example, showing a two-row section grows from 0 to twice the minimum row height.
        heightAnimator = ValueAnimator.ofInt(show ? 0 : sectionHeight,
                show ? sectionHeight : 0);
        heightAnimator.setDuration(300);
        final boolean willShow = show;
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (willShow) {
                    editContainer.setAlpha(animation.getAnimatedFraction());
                } else {
                    editContainer.setAlpha(1 - animation.getAnimatedFraction());
                }
                ViewGroup.LayoutParams params = editContainer.getLayoutParams();
                params.height = (Integer) heightAnimator.getAnimatedValue();
                editContainer.setLayoutParams(params);
            }});
        heightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The container is made GONE only after the collapse ends, so it stays visible
                // while it fades.
                if (!willShow) {
                    editContainer.setVisibility(View.GONE);
                }
            }
        });
        heightAnimator.start();

        // Only the first error display sets these values, so later errors keep the recorded state.
        if (lastResult == null) {
            lastResult = false;
            if (canRemoveFiles) {
                lastRecorded = false;
            }
        }
    }

    /**
     * Shows the requested rows and sizes both the container and the inner menu to that many
     * minimum-height rows. For example, a space error with the remove-files row available gives 2
     * × item_min_height; a location error gives 1 row.
     */
    public final void updateSectionHeights(boolean showChangeLocation, boolean showRemoveFiles) {
        int singleHeight =  getResources().getDimensionPixelSize(
                R.dimen.download_confirmation_item_min_height);
        int count = 0;
        ViewGroup vertical = (ViewGroup) editContainer.getChildAt(0);
        if (showChangeLocation) {
            ++count;
            vertical.getChildAt(0).setVisibility(View.VISIBLE);
        } else {
            vertical.getChildAt(0).setVisibility(View.GONE);
        }
        // Child 1 is touched only when canRemoveFiles is true, because otherwise that row was
        // never added.
        if (showRemoveFiles && canRemoveFiles) {
            ++count;
            vertical.getChildAt(1).setVisibility(View.VISIBLE);
        } else if (canRemoveFiles) {
            vertical.getChildAt(1).setVisibility(View.GONE);
        }
        sectionHeight = singleHeight * count;
        ViewGroup.LayoutParams params = editContainer.getLayoutParams();
        params.height = sectionHeight;
        editContainer.setLayoutParams(params);
        params = vertical.getLayoutParams();
        params.height = sectionHeight;
        vertical.setLayoutParams(params);
    }

    /**
     * Filename filter: illegal characters in the inserted text are replaced, the source spans are
     * kept, and the result is trimmed from the end until the whole name fits 255 UTF-8 bytes.
     * Returning "" rejects the insertion.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {
        CharSequence filtered = DownloadUtils
                .replaceIllegalChars(source.subSequence(start, end).toString());
        // Keep the spans of the source on the sanitized text
        if (source instanceof Spanned) {
            SpannableString spannableString = new SpannableString(filtered);
            TextUtils.copySpansFrom((Spanned) source, start, end, null, spannableString, 0);
            filtered = spannableString;
        }
        int length = filtered.length();
        // The byte budget is 255 minus the bytes of the text kept before and after the replaced
        // range. For example, with 250 bytes kept and "abcdefg" typed, maxBytes is 5 and the loop
        // trims the input to "abcde".
        int maxBytes = 255
                - DownloadUtils.getUtf8Length(dest.subSequence(0, dstart).toString())
                - DownloadUtils.getUtf8Length(dest.subSequence(dend, dest.length()).toString());
        while (DownloadUtils.getUtf8Length(filtered.toString()) > maxBytes) {
            // If the last char is the low half of a surrogate pair, one extra char is dropped so
            // that a pair is never split, for example an emoji of 4 UTF-8 bytes.
            if (Character.isLowSurrogate(filtered.charAt(length - 1))) {
                --length;
            }
            // Break if we are left with only empty string
            if (--length <= 0) {
                return "";
            }
            filtered = filtered.subSequence(0, length);
        }
        return filtered;
    }

    /**
     * Set when the rename field opens while the window has no focus; the keyboard is then shown
     * when focus returns.
     */
    public boolean pendingRenameFocus;

    public final void showKeyboard() {
        AppViewUtils.showSoftInput2(getContext(), filenameEdit);
        pendingRenameFocus = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (pendingRenameFocus && hasFocus) {
            // Posted instead of called directly, so the keyboard is requested on a later turn of
            // the main loop after focus has settled.
            MainThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    showKeyboard();
                }
            });
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Shows the UTF-8 byte count against the same 255 limit the filter enforces, and disables Done
     * while the name is blank or only whitespace.
     */
    public class FilenameTextWatcher extends SimpleTextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            int length = DownloadUtils.getUtf8Length(text);

            String format = getContext().getString(
                    R.string.download_filename_length_indicator,  length,
                    255);
            lengthIndicator.setText(format);
            renameDoneButton.setEnabled(!text.trim().isEmpty());
        }
    }

    /**
     * Losing focus or closing the keyboard commits with enterPressed=false, which closes the
     * rename section without applying the typed name.
     */
    public class EditTextFocusListener extends EditTextListener {
        @Override
        public void onFocusChanged(ObservableEditText editText, boolean hasFocus) {
            if (!hasFocus) {
                commitRename(DownloadConfirmationSheet.this, false);
            }
        }

        @Override
        public void onKeyboardDismissed(ObservableEditText editText) {
            commitRename(DownloadConfirmationSheet.this, false);
        }
    }

    public class EditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // The IME action applies the name only when Done is enabled, that is for a non-blank
            // name; it is always consumed so the editor does not handle it further.
            if (renameDoneButton.isEnabled()) {
                commitRename(DownloadConfirmationSheet.this, true);
            }
            return true;
        }
    }

    // Runs the download action once the storage permission has been granted
    public final void requestStoragePermission(final boolean replace,
            final boolean confirmed, final boolean wifiOnly) {

        permissionListener = new Listener() {
            @Override
            public void onRemoved() {
                permissionListener = null;
            }

            @Override
            public void onResult(boolean granted) {
                permissionListener = null;
                if (granted) {
                    performAction(DownloadConfirmationSheet.this, replace, confirmed,
                            wifiOnly);
                }
            }};
        AppServices.getPermissionChecker()
                .requestPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, permissionListener);
    }

    /**
     * Falls back to the default downloads folder, creating it, when the current location is not
     * usable, so the chooser always opens at a real path; the choice comes back through
     * folderChooser, which sets overrideLocation and rechecks storage.
     */
    public static void pickLocation(DownloadConfirmationSheet parent) {
        DownloadRequest location;

        location = parent.model.getLocation();
        if (!FileCopier.isUsableNode(location)) {
            SettingsManager mgr = AppServices.getSettingsManager();
            location = DownloadRequest.fromPath(mgr.getDefaultDownloadsPath());
            location.mkdirs();
        }

        parent.folderChooser.requestFolderChooser(location.getPath());
    }

    public final void updateFilename() {
        ((TextView) findViewById(R.id.download_filename))
                .setText(model.getPath());
    }

    /**
     * Acts only while the rename section is visible, so a second call, such as the focus loss
     * after Enter, does nothing. The typed name is applied only when enterPressed is true and the
     * name has changed.
     */
    public static void commitRename(DownloadConfirmationSheet sheet, boolean enterPressed) {
        if (sheet.renameSection.getVisibility() == View.VISIBLE) {
            sheet.renameSection.setVisibility(View.GONE);
            sheet.dialogSection.setVisibility(View.VISIBLE);

            // With the keyboard open, the soft-input mode is reset before hiding it and then set
            // to ADJUST_RESIZE with the argument 400.
            if (sheet.keyboardVisible) {
                sheet.softInputHelper.reset();
                AppViewUtils.hideSoftInput(sheet.filenameEdit);
                sheet.softInputHelper.setMode(
                        SoftInputModeController.SoftInputMode.ADJUST_RESIZE, 400);
            } else {
                AppViewUtils.hideSoftInput(sheet.filenameEdit);
            }

            String newName = sheet.filenameEdit.getText().toString();
            // If the new name no longer matches the existing file, it is passed through
            // makeUniqueFile in the current location; replace stays enabled only while the name
            // still matches and no error section is open.
            if (sheet.model.hasDuplicate()) {
                boolean isDuplicate = sheet.model.isDuplicateOf(newName);
                sheet.replaceOption.setEnabled(
                        sheet.editContainer.getVisibility() != View.VISIBLE && isDuplicate);
                if (!isDuplicate) {
                    newName = DownloadUtils.makeUniqueFile(sheet.model.getLocation(), newName)
                            .getName();
                }
            }

            if (enterPressed && !newName.equals(sheet.model.getPath())) {
                sheet.model.path = newName;
                sheet.updateFilename();
            }
        }
    }

    /**
     * Rechecks storage first, so a folder that became unusable shows its error and aborts the
     * save. The model's save result is then handled by ordinal: 0 saved, 1 a same-named file
     * exists, 2 the folder cannot be written.
     */
    public static void performAction(final DownloadConfirmationSheet parent,
            final boolean replace, final boolean confirmed, final boolean wifiOnly) {

        if (!parent.checkStorageSpace()) {
            return;
        }
        switch (parent.model.save(replace, wifiOnly).ordinal()) {
            case 0: {
                // Saved: animate the icon towards the downloads entry point
                parent.fadeOut = true;
                // A skipped sheet is invisible, so a toast tells the user the download started
                // instead of the icon animation.
                if (parent.dismissing) {
                    parent.model.showStartedToast();
                } else {
                    // Events are dropped here, so download updates no longer refresh a sheet that
                    // is about to fade out.
                    if (parent.eventSubscriber != null) {
                        EventBus.unregister(parent.eventSubscriber);
                        parent.eventSubscriber = null;
                    }
                    final Rect bounds = AppViewUtils.getBoundsInWindow(parent.findViewById(
                            R.id.download_icon));
                    final ViewGroup parentView = (ViewGroup) parent.getRootView();
                    final Rect parentBounds = AppViewUtils.getBoundsInWindow(parentView);
                    // The start point is the icon's centre relative to the root view, the
                    // coordinate space the animation is drawn in.
                    PointF start = new PointF(bounds.exactCenterX() - parentBounds.left,
                            bounds.exactCenterY() - parentBounds.top);

                    MediaTypeMap.MediaType status = parent.model.getStatus();
                    Drawable drawable = GlyphDrawables.loadDrawable(
                            parentView.getContext(),
                            DownloadUtils.getFileTypeLabelRes(status));
                    int initialColor = DownloadUtils.getFileTypeColor(parentView.getContext(),
                            status);
                    float initialRadius = bounds.width() / (float) 2;

                    // The animation runs only when the main frame is found; otherwise the save
                    // still counts but nothing is animated.
                    View mainFrame = parentView.findViewById(R.id.main_frame);
                    if (mainFrame != null) {
                        final Rect frameBounds = AppViewUtils.getBoundsInWindow(mainFrame);
                        boolean singleColumn = DeviceUtils.isSingleColumn(parentView);
                        View target;
                        // resting is the inset plus the icon radius. With a 48 px icon (radius 24)
                        // and an inset of 16 px, it is 40, so on a phone layout targetY is
                        // frame.bottom - 40.
                        float resting = parentView.getResources().getDimension(
                                R.dimen.download_icon_animation_resting_inset) + initialRadius;
                        float targetY;
                        if (AppServices.getSettingsManager().getLayout()
                                == SettingsManager.AppLayout.TABLET) {
                            target = parentView.findViewById(R.id.opera_menu_button);
                            targetY = frameBounds.top + resting;
                        } else {
                            target = parentView.findViewById(R.id.bottom_navigation_bar_opera_menu_button);
                            targetY = frameBounds.bottom - resting;
                        }
                        Rect targetBounds = AppViewUtils.getBoundsInWindow(target);
                        float minX = resting;
                        float maxX = frameBounds.right - resting;
                        float targetX;
                        // targetX is clamped toward the frame: single-column layouts keep it at
                        // least resting from the left edge, and others keep it at most resting
                        // from the right edge.
                        if (singleColumn) {
                            targetX = Math.max(targetBounds.exactCenterX(), minX);
                        } else {
                            targetX = Math.min(targetBounds.exactCenterX(), maxX);
                        }
                        PointF end = new PointF(targetX, targetY);
                        // Toaster.Enabler(false) is posted before the animation starts, and
                        // DownloadIconShowEvent after it.
                        EventBus.post(new Toaster.Enabler(false));
                        parent.iconAnimation = DownloadNotification.showAnimation(parentView,
                                drawable, start,
                                end, target, initialRadius, initialColor,
                                parent.host, new DownloadSheetCloseListener(parent));
                        EventBus.post(new DownloadIconShowEvent());
                        // A paused download starts its icon animation right away.
                        if (parent.model.download.isPaused()) {
                            ((DownloadNotification.IconAnimation) parent.iconAnimation).start();
                        }

                        // The animation is stored under the download in the download manager's
                        // deferred tasks, and the download is added to removedIds.
                        DownloadTracker tracker = AppServices.getDownloadManager().deferredTasks;
                        Download download = parent.model.download;
                        DownloadNotification.NotificationRef animation = parent.iconAnimation;
                        tracker.notifications.put(download, animation);
                        tracker.removedIds.add(download);
                    }
                }

                // Maps the flags to the reported action: confirmed with wifiOnly is
                // REPLACED_AND_OPENED, confirmed alone is REPLACED, and otherwise DOWNLOADED.
                parent.setState(confirmed
                        ? (wifiOnly ? FieldDiff.REPLACED_AND_OPENED : FieldDiff.REPLACED)
                        : FieldDiff.DOWNLOADED);
                break;
            }
            case 1: {
                // A file with this name already exists: ask whether to replace it
                DownloadSaveController model = parent.model;
                String path = model.getPath();

                // The dialog names the sanitized file as resolved in the target folder, the same
                // name the save would write.
                DownloadRequest meta = DownloadRequest.resolve(
                        model.getLocation(), DownloadUtils.replaceIllegalChars(path));

                AlertDialogBuilder dialog =
                        new DownloadConfirmationDialog(parent, parent.getContext());
                DownloadConfirmationSheet.ReplaceDialogListener listener =
                        parent.new ReplaceDialogListener(confirmed, wifiOnly);
                dialog.setPositiveButton(R.string.ok_button, listener);
                dialog.setNegativeButton(R.string.cancel_button, listener);
                dialog.setTitle(R.string.download_replace_file_dialog_title);
                dialog.setMessage(
                        R.string.download_replace_file_dialog_message, meta.getName());
                // Kept so dismissReplaceDialog can cancel it later; the sheet stays open beneath
                // it.
                parent.replaceDialog = dialog;
                dialog.display();
                break;
            }
            case 2: {
                // The folder is not writable
                if (parent.dismissing) {
                    parent.dismissing = false;
                    parent.dismissTask.showSheet();
                }
                Context context = parent.getContext();
                Toast.makeText(context,
                        context.getString(R.string.download_cannot_write_to_folder, new Object[0]),
                        Toast.LENGTH_LONG).show();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Records the final action and closes. A skipped sheet (dismissing) runs the pending show
     * action, posts dismissal and reports the session at once; a shown sheet calls hide.
     */
    public final void setState(FieldDiff s) {
        state = s;
        if (dismissing) {
            if (dismissTask.pendingAction != null) {
                dismissTask.pendingAction.run();
            }
            dismissTask.pendingAction = null;
            post(new DismissRunnable(dismissTask));
            finishSession();
        } else {
            hide();
        }
    }

    /**
     * Reports the session statistics, attaching SSL details only when the failure cause is an SSL
     * error.
     */
    public final void finishSession() {
        Download.Failure failure = model.download.failure;
        SslInfo ssl = null;
        if (failure != null && DownloadException.ErrorType.isSslError(failure.cause)) {
            ssl = SslInfo.of(failure.cause);
        }
        EventBus.post(
                new DownloadDialogStatsEvent(state, model.getStatus(),changeLocationClicked,
                        renameClicked, lastResult, lastRecorded, ssl,
                        shownAfterPending));

        // After a save, downloads are shown on the next main-loop turn, but only for a download
        // that is not paused and when the foreground-downloads setting is on.
        if (fadeOut) {
            if (!model.download.isPaused()
                    && AppServices.getSettingsManager().isDownloadsForeground()) {
                MainThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.post(
                                new ShowDownloadsOperation(model.download,
                                        ShowDownloadsOperation.Mode.NONE));
                    }
                }, 0);
            }
        } else if (!playing){
            Download download = model.download;
            AppServices.getDownloadManager().remove(download);
        }

        // Close the tab that started the download unless it is still active
        if (!closeTab.isActive()) {
            EventBus.post(new CloseDownloadTabOperation(closeTab));
        }
    }

    public final void showContextMenu(View anchorView) {
        // The first opening sets both statistics flags from null to false; later openings keep
        // whatever the user already chose.
        if (changeLocationClicked == null) {
            renameClicked = changeLocationClicked = false;
        }
        DropDownPopupMenu menu = new DropDownPopupMenu(getContext(), contextMenuListener, anchorView);
        menu.addItem(R.string.context_menu_rename, R.string.glyph_download_option_rename);
        menu.addItem(R.string.context_menu_change_location,
                R.string.glyph_download_option_change_location);
        menu.popup.showIcons = false;
        menu.show();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void cancel() {
        // Cancel counts as DISMISSED and goes through setState like every other exit.
        setState(FieldDiff.DISMISSED);
    }

    @Override
    public void show(Runnable onFinished) {
        // The sheet is made INVISIBLE, not GONE, so it keeps its layout while PendingDismiss
        // decides whether to show it.
        PendingDismiss pending = dismissTask;
        pending.pendingAction = onFinished;

        setVisibility(View.INVISIBLE);
        // Both the timeout post and runWhenReady target the same runnable; run removes the timeout
        // post and clears pendingCallback, so only the first trigger takes effect.
        if (!model.download.ready) {
            // Continue once the download is ready, or after the timeout
            MainThreadUtils.postDelayed(pending, PENDING_TIMEOUT);
            model.download.runWhenReady(pending);
        } else {
            pending.hideAndDefer();
        }
    }

    @Override
    public void onClose() {
        PendingDismiss task = dismissTask;
        // A non-null pendingAction means show has not finished yet, so both pending triggers are
        // cancelled before the sheet closes.
        if (task.pendingAction != null) {
            task.cancelPending();
            task.pendingAction = null;
        }
        super.onClose();
    }

    @Override
    public void dismiss(Runnable onClosed) {
        unsubscribeEvents();
        // Withdraws only this sheet's request by matching its listener by identity, and removes
        // the permission's map entry when its list becomes empty.
        if (permissionListener != null) {
            // Drop the pending storage permission callback
            PermissionChecker checker = AppServices.getPermissionChecker();
            Listener listener = permissionListener;
            List<PermissionRequest> requests = checker.pendingRequests
                    .get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (requests != null) {
                PermissionRequest match = null;
                for (PermissionRequest request : requests) {
                    if (request.listener == listener) {
                        match = request;
                        break;
                    }
                }
                if (match != null) {
                    requests.remove(match);
                    if (requests.isEmpty()) {
                        checker.pendingRequests
                                .remove(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
            }
            permissionListener = null;
        }
        // finishSession runs before super.dismiss. It reports statistics and removes the download
        // unless the download was saved or played.
        finishSession();
        super.dismiss(onClosed);
    }

    /**
     * Back closes an open menu or otherwise opens it, and it always reports the event as handled,
     * so back never dismisses the sheet.
     */
    public boolean handleBack() {
        boolean handled = closeContextMenu();
        if (!handled) {
            showContextMenu(findViewById(R.id.menu));
        }
        return true;
    }

    /**
     * Confirmation is needed when the confirm-all setting is non-zero, a same-named file exists,
     * or storage fails. checkStorageSpace also shows the error UI as a side effect.
     */
    public final boolean shouldShowConfirmation() {
        SettingsManager mgr = AppServices.getSettingsManager();
        return mgr.getIntSetting("downloads_confirm_all") != 0
                || model.hasDuplicate()
                || !checkStorageSpace();
    }

    public boolean closeContextMenu() {
        // currentMenu is tracked by ContextMenuListener; the method returns whether a menu was
        // open and closed.
        DropDownPopupMenu.MenuCloseEvent menu = contextMenuListener.currentMenu;
        if (menu != null) {
            ((DropDownPopupMenu.Popup.Handle) menu).close();
            return true;
        }
        return false;
    }

    @Override
    public Animation getExitAnimation() {
        // fadeOut is set only after a successful save.
        if (fadeOut) {
            return AnimationUtils.loadAnimation(getContext(), R.anim.fragment_fade_out);
        } else {
            return super.getExitAnimation();
        }
    }

    /**
     * Tracks the open menu for closeContextMenu and handles the rename and change-location items.
     */
    public final class ContextMenuListener
            implements DropDownPopupMenu.MenuCallbacks {
        public DropDownPopupMenu.MenuCloseEvent currentMenu;

        @Override
        public void onMenuOpened(DropDownPopupMenu.MenuCloseEvent menu) {
            currentMenu = menu;
        }

        @Override
        public boolean onItemSelected(int id) {
            switch (id) {
                case R.string.context_menu_rename: {
                    renameClicked = true;
                    // The rename views are wired on first use only, so later renames reuse the
                    // same listeners and filter.
                    if (filenameEdit == null) {
                        filenameEdit = renameSection.findViewById(R.id.filename_edit_text);
                        lengthIndicator = renameSection.findViewById(R.id.filename_length_indicator);
                        renameDoneButton = renameSection.findViewById(R.id.rename_done_button);
                        filenameEdit.setListener(new EditTextFocusListener());
                        filenameEdit.addTextChangedListener(new FilenameTextWatcher());
                        filenameEdit.setOnEditorActionListener(new EditorActionListener());
                        filenameEdit.setFilters(new InputFilter[] {DownloadConfirmationSheet.this});
                        renameDoneButton.setOnClickListener(
                                new SheetDelayAction(DownloadConfirmationSheet.this));
                    }
                    dialogSection.setVisibility(View.GONE);
                    renameSection.setVisibility(View.VISIBLE);

                    String path = model.getPath();
                    String extension = DownloadUtils.getExtension(path);
                    filenameEdit.setText(path);
                    // Selects only the base name so typing keeps the extension: for "video.mp4",
                    // the extension "mp4" plus its dot is excluded, giving the selection 0..5,
                    // "video".
                    filenameEdit.setSelection(0, path.length() - (extension.isEmpty() ? 0
                            : extension.length() + 1));
                    filenameEdit.requestFocus();

                    // Without window focus the keyboard request is deferred to
                    // onWindowFocusChanged through pendingRenameFocus.
                    if (hasWindowFocus()) {
                        showKeyboard();
                    } else {
                        pendingRenameFocus = true;
                    }
                    break;
                }
                case R.string.context_menu_change_location: {
                    changeLocationClicked = true;
                    pickLocation(DownloadConfirmationSheet.this);
                    break;
                }
                default:
                    break;
            }

            return true;
        }

        @Override
        public void onMenuClosed() {
            currentMenu = null;
        }
    }

    /**
     * Registered while the sheet is shown. It tracks keyboard visibility for commitRename, marks
     * playback for finishSession, and refreshes name and size on updates for this download only.
     */
    public final class EventSubscriber {
        @Timed
        public void onKeyboardVisibility(SoftKeyboardVisibilityEvent event) {
            DownloadConfirmationSheet.this.keyboardVisible = event.visible;
        }

        @Timed
        public void onDownloadPlaying(DownloadPlaying event) {
            DownloadConfirmationSheet.this.playing = true;
        }

        @Timed
        public void onDownloadUpdate(DownloadUpdateEvent event) {
            if (event.download.equals(DownloadConfirmationSheet.this.model.download)) {
                DownloadConfirmationSheet.this.updateFileInfo();
            }
        }
    }
}
