/*
 * Hosts the nearby file-sharing screen inside a dialog container. It builds the overflow menu,
 * registers a receiver for package add and remove events, obtains storage permission, and then
 * swaps in the exchange-data child fragment. LiveData from the sync scheduler and the transfer
 * controller enables or disables the Stop and Clear history items through DialogItemController,
 * which only touches the popup while it is open. One FileSharingServices object supplies the
 * dependencies, and getPresenter lazily builds the presenter that also serves as the ViewModel
 * factory. permissionRequested links the permission request made in onViewCreated to onResume,
 * which loads the content once the permission is held.
 */
package unnamed;

import androidx.fragment.app.FragmentTransaction;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelProvider;
import com.opera.android.custom_views.CheckBox;
import com.opera.android.custom_views.StylingButton;
import com.opera.mini.nativc.R;

import java.util.Collection;

public class AndroidNearbyHostFragment extends ContainerDialogFragment implements ActionBarOwner,
    NearbyPermissionsFragment.PermissionResultListener, FragmentHost, SharingHost, AutoOverlayHost {

  public View hostView;
  /**
   * There is one instance per fragment. The menu controller, the receiver registration, the
   * presenter and the teardown in onDestroy all read from this object.
   */
  public FileSharingServices dependencies = new FileSharingServices();
  /**
   * This must be declared after dependencies, because field initializers run in textual order and
   * reading dependencies.permissionHelper earlier would fail. The same helper serves as the
   * homescreen action and is queried with isSupported in onCreate.
   */
  public final DialogItemController dialogController = new DialogItemController(
      this::showStopSharingDialog, this::showClearHistoryDialog,
      dependencies.permissionHelper, null);

  /**
   * Set when a storage permission request is started. onResume loads content only when this is set
   * and the permission is now held. loadShareArguments clears it.
   */
  public boolean permissionRequested;

  public FileSharingPresenter presenter;

  public AndroidNearbyHostFragment() {
    super(0);
  }

  /**
   * Connects the popup menu to the host's actions. stopEnabled and historyEnabled are cached so
   * they can be applied whenever the menu opens. listener is non-null only between onMenuOpened
   * and onMenuClosed.
   */
  public static class DialogItemController implements DropDownPopupMenu.MenuCallbacks {

    public final Runnable stopAction;
    public final Runnable clearAction;
    public final HomescreenShortcut homescreenAction;

    public boolean stopEnabled;
    public boolean historyEnabled;
    public DropDownPopupMenu.MenuCloseEvent listener;

    public DialogItemController(Runnable stopAction, Runnable clearAction,
                                HomescreenShortcut homescreenAction, FragmentCallbacks fragment) {
      this.stopAction = stopAction;
      this.clearAction = clearAction;
      this.homescreenAction = homescreenAction;
    }

    @Override
    public void onMenuClosed() {
      listener = null;
    }

    @Override
    public void onMenuOpened(DropDownPopupMenu.MenuCloseEvent listener) {
      this.listener = listener;
      // Applies the cached states at once, since they may have changed while the menu was closed.
      updateItems();
    }

    @Override
    public boolean onItemSelected(int itemId) {
      // Items are identified by their string resource ids. Ids this controller does not handle
      // return false, so the caller can deal with them.
      switch (itemId) {
        case R.string.android_nearby_action_stop:
          stopAction.run();
          return true;

        case R.string.plus_menu_add_to_homescreen:
          homescreenAction.addToHomescreen();
          return true;

        case R.string.dialog_android_nearby_clear_sharing_history_setting:
          clearAction.run();
          return true;

        default:
          return false;
      }
    }

    public final void updateItems() {
      // Does nothing while the menu is closed. The flags stay stored and are applied on the next
      // open.
      if (listener != null) {
        ((DropDownPopupMenu.Popup.Handle) listener)
            .setItemEnabled(R.string.android_nearby_action_stop, stopEnabled);
        ((DropDownPopupMenu.Popup.Handle) listener)
            .setItemEnabled(R.string.dialog_android_nearby_clear_sharing_history_setting, historyEnabled);
      }
    }
  }

  /**
   * A dialog with two checkboxes that choose whether sent history, received history or both are
   * cleared. The listener supplied by the host receives clicks from both buttons.
   */
  public static class ClearHistoryDialog
      extends AlertDialogBuilder implements AlertDialogBuilder.DialogContentCallback {

    public final DialogInterface.OnClickListener clickListener;
    public CheckBox sentFilesCheckBox;
    public CheckBox receivedFilesCheckBox;
    public StylingButton clearButton;

    public ClearHistoryDialog(Context context, DialogInterface.OnClickListener clickListener) {
      super(context);
      this.clickListener = clickListener;
      setContentCallback(this);
    }

    @Override
    public void onCreateContent(AlertDialogBuilder builder, LayoutInflater inflater,
                              ViewGroup host) {
      // The checkbox fields stay null until this runs, which is why the host's click listener
      // null-checks them.
      View root = inflater.inflate(R.layout.clear_sharing_history_dialog, host);
      receivedFilesCheckBox = root.findViewById(R.id.clear_received_files_button);
      sentFilesCheckBox = root.findViewById(R.id.clear_sent_files_button);
      // Keeps the positive button so the check listener can toggle it. While this field is null,
      // the listener does nothing.
      clearButton = positiveButton;
      receivedFilesCheckBox.setOnCheckedChangeListener(checkListener);
      sentFilesCheckBox.setOnCheckedChangeListener(checkListener);

      setNegativeButton(R.string.cancel_button, clickListener);
      setPositiveButton(R.string.clear_button, clickListener);
      setCanceledOnTouchOutside(true);
    }

    /**
     * Initialized during construction, before onCreateContent runs, so it is non-null when it is
     * attached to the checkboxes.
     */
    public final CheckBox.OnCheckedChangeListener checkListener =
        new CheckBox.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CheckBox checkBox) {
            if (clearButton == null) {
              return;
            }
            // Clear is enabled exactly when at least one box is checked. With both unchecked it is
            // disabled; checking either one enables it again.
            if (!(sentFilesCheckBox.isChecked() || receivedFilesCheckBox.isChecked())) {
              clearButton.setEnabled(false);
            } else {
              clearButton.setEnabled(true);
            }
          }
        };
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    dependencies.eventLogger.reportViewOpened();

    Bundle arguments = getArguments();
    // A missing arguments bundle or an empty file_to_share value both mean there is no file to
    // share.
    String testedFileName = arguments == null ? null : arguments.getString("file_to_share");
    dependencies.idGenerator.hasFileToShare = !TextUtils.isEmpty(testedFileName);

    // Menu items are added by string resource id, the same ids that onItemSelected switches on.
    DropDownPopupMenu menu = dialogView.buildView(getContext(), dialogController);
    menu.addItem(R.string.android_nearby_action_stop);
    // The add-to-homescreen item appears only when the helper reports support.
    if (dependencies.permissionHelper.isSupported()) {
      menu.addItem(R.string.plus_menu_add_to_homescreen);
    }
    menu.addItem(R.string.dialog_android_nearby_clear_sharing_history_setting);

    // Package added and removed broadcasts carry a package: URI, so the data scheme is needed for
    // the filter to match them.
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_PACKAGE_ADDED);
    filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
    filter.addDataScheme("package");
    Activity activity = getActivity();
    // Registration is skipped when there is no activity. onDestroy makes the same check before
    // unregistering.
    if(activity!=null) {
      activity.registerReceiver(dependencies.modelMapper, filter);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    // Keeps the screen on while the view exists. onDestroyView clears the flag.
    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    return view;
  }

  @Override
  public void onDestroy() {
    // Resets the scheduler and releases the cache before unregistering the receiver registered in
    // onCreate.
    dependencies.syncScheduler.reset();
    dependencies.cacheManager.release();
    hostView = null;
    Activity activity = getActivity();
    if(activity != null) {
      activity.unregisterReceiver(dependencies.modelMapper);
    }
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Covers the return from a permission request. If the permission is still missing, nothing
    // loads and the flag stays set.
    if (permissionRequested && AppServices.getPermissionManager().hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      loadShareArguments();
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    LayoutInflater inflater = LayoutInflater.from(getContext());
    // The host layout is inflated separately and added to the container view provided by the
    // superclass.
    hostView = inflater.inflate(R.layout.android_nearby_host_fragment, containerView, false);
    containerView.addView(hostView);

    // Stop is enabled only while the state is CONNECTED. Observing with the view lifecycle owner
    // ends these updates when the view is destroyed.
    dependencies.syncScheduler.connectionStatus.observe(getViewLifecycleOwner(), e -> {
      dialogController.stopEnabled = e == NearbyConnector.ConnectionState.CONNECTED;
      dialogController.updateItems();
    });

    dependencies.fileTransferController.isEmpty.observe(getViewLifecycleOwner(), b -> {
      // A null value counts as empty, so Clear history stays disabled until the list is known to
      // have entries.
      dialogController.historyEnabled = b != null && !b;
      dialogController.updateItems();
    });

    // With the permission, content loads at once. Otherwise the request starts here and onResume
    // loads the content later.
    if (AppServices.getPermissionManager().hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      loadShareArguments();
    } else {
      permissionRequested = true;
      AppServices.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
          new FragmentCallbacks(this), R.string.missing_storage_permission);
    }

    setTitle(R.string.menu_file_sharing);
  }

  public void loadShareArguments() {
    // Cleared first so that a later onResume does not load the content a second time.
    permissionRequested = false;
    Bundle arguments = getArguments();
    String qrData = arguments == null ? null : arguments.getString("qr_data_key");
    // A missing or empty qr_data_key gives a null token; otherwise the string is parsed into one.
    StartRequest.Token serviceGuid =
        TextUtils.isEmpty(qrData) ? null : StartRequest.Token.parse(qrData);
    arguments = getArguments();
    String filePath = arguments == null ? null : arguments.getString("file_to_share");
    // Replaces the content without a back stack entry, so back does not return to the permission
    // or earlier content.
    Fragment fragment = NearbyExchangeDataFragment.newInstance(serviceGuid, filePath);
    replaceContentFragment(fragment, false);
    // Re-enables the action bar button that showPermissionFragment disables.
    ImageView view = dialogView.getButtonView();
    if (view != null) {
      view.setEnabled(true);
    }
  }

  /**
   * Disables the action bar button and shows the permission screen, passing WRITE_EXTERNAL_STORAGE
   * as the requested_permission argument.
   */
  public static void showPermissionFragment(final AndroidNearbyHostFragment host) {
    ActionBarController actionBarController = host.dialogView;
    ImageView button = actionBarController.getButtonView();
    if (button != null) {
      button.setEnabled(false);
      actionBarController.isEnabled();
    }
    Fragment fragment = NearbyPermissionsFragment.newInstance();
    Bundle arguments = new Bundle();
    arguments.putString("requested_permission", Manifest.permission.WRITE_EXTERNAL_STORAGE);
    fragment.setArguments(arguments);
    host.replaceContentFragment(fragment, false);
  }

  /**
   * A resumed NearbyScreen child gets the first chance to consume back, told whether a connection
   * endpoint is set. If no child consumes it, the whole dialog closes.
   */
  @Override
  public void handleBackPressed(boolean fromBackKey) {
    for (Fragment fragment : getChildFragmentManager().getFragments()) {
      if (fragment instanceof NearbyScreen
          && fragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
        NearbyExchangeDataFragment exchangeFragment = (NearbyExchangeDataFragment) fragment;
        if (exchangeFragment.overlayController.onBackPressed(exchangeFragment.viewModel.getConnectionEndpoint().getValue() != null)) {
          return;
        }
      }
    }
    close();
  }

  /**
   * Built on the first call and reused afterwards, so the ViewModel factory and any other caller
   * share one presenter. The fragment must be attached to an activity to reach its application.
   */
  public FileSharingPresenter getPresenter() {
    if (presenter == null) {
      presenter = new FileSharingPresenter(getActivity().getApplication(),
          dependencies.configStore,
          dependencies.syncScheduler, dependencies.fileTransferController,
          dependencies.cacheManager, dependencies.fileSharingManager,
          dependencies.contactsProvider, dependencies.packageInfoProvider,
          dependencies.eventLogger, dependencies.clock,
          dependencies.idGenerator, dependencies.permissionHelper,
          dependencies.settings, dependencies.sharingController,
        dependencies.modelMapper);
    }
    return presenter;
  }

  /**
   * On grant, the storage permission request is issued again and marked pending. On denial, the
   * dialog closes.
   */
  @Override
  public void onPermissionResult(boolean granted, String permission) {
    if (granted) {
      permissionRequested = true;
      AppServices.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
          new FragmentCallbacks(this), R.string.missing_storage_permission);

    } else {
      close();
    }
  }

  /**
   * Uses the child fragment manager, so only the content frame changes. With addToBackstack set,
   * back can undo the replacement.
   */
  public final void replaceContentFragment(Fragment fragment, boolean addToBackstack) {
    FragmentTransaction fragmentManager = getChildFragmentManager().beginTransaction();
    if (addToBackstack) {
      fragmentManager.addToBackStack((String) null);
    }
    fragmentManager.replace(R.id.android_nearby_host_content_frame,
            fragment,
            null);
    fragmentManager.commit();
  }

  /**
   * Stops sharing without asking, as the stop dialog's positive button does.
   */
  @Override
  public void closeSharing() {
    dependencies.syncScheduler.reset();
    close();
  }

  @Override
  public ViewModelProvider.Factory getViewModelFactory() {
    return getPresenter();
  }

  /**
   * Removes the overlays shown over the exchange screen, if one is attached.
   */
  @Override
  public void closeOverlay() {
    for (Fragment fragment : getChildFragmentManager().getFragments()) {
      if (fragment instanceof NearbyExchangeDataFragment) {
        ((NearbyExchangeDataFragment) fragment).overlayController.removeAllFragments();
      }
    }
  }

  /**
   * The positive button resets the sync scheduler and closes the host. Both buttons then dismiss
   * the dialog.
   */
  @Override
  public void showStopSharingDialog() {
    AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(getActivity());
    alertDialogBuilder.setTitle(R.string.dialog_android_nearby_stop_title);
    alertDialogBuilder.setMessage(R.string.dialog_android_nearby_stop_message);
    DialogInterface.OnClickListener listener = (dialog, which) -> {
      if (which == DialogInterface.BUTTON_POSITIVE) {
        dependencies.syncScheduler.reset();
        close();
      }
      alertDialogBuilder.dismiss();
    };

    alertDialogBuilder.setPositiveButton(R.string.dialog_android_nearby_stop_button, listener);
    alertDialogBuilder.setNegativeButton(R.string.dialog_android_nearby_cancel_button, listener);
    alertDialogBuilder.show();
  }

  /**
   * For each checked box, the matching in-memory list keeps only its active entries. Progress is
   * then recomputed and published, and the stored history for that direction is cleared as a task
   * on the database's query executor.
   */
  public final void showClearHistoryDialog() {
    DialogInterface.OnClickListener listener = (dialog, which) -> {
      if (which == DialogInterface.BUTTON_POSITIVE) {
        // The cast holds because this listener is passed only to the ClearHistoryDialog built
        // below. The null checks cover a dialog whose content was never created.
        ClearHistoryDialog clearHistoryDialog = (ClearHistoryDialog) dialog;
        if (clearHistoryDialog.sentFilesCheckBox != null
                && clearHistoryDialog.sentFilesCheckBox.isChecked()) {
          TransferListViewModel controller = dependencies.fileTransferController;
          // Sent files are handled through transfers and SENT, and received files through tasks
          // and RECEIVED. Each branch touches only its own list and state.
          TransferListViewModel.retainActive(controller.transfers);
          controller.transferProgress.setValue(controller.computeProgress(controller.transfers));
          controller.publishTransfers();
          FileSharingRepository history = controller.recentStore.repository;
          history.database.getQueryExecutor().execute(() -> history.clearState(DeliveryState.SENT));
        }
        if (clearHistoryDialog.receivedFilesCheckBox != null
                && clearHistoryDialog.receivedFilesCheckBox.isChecked()) {
          TransferListViewModel controller = dependencies.fileTransferController;
          TransferListViewModel.retainActive(controller.tasks);
          controller.taskProgress.setValue(controller.computeProgress(controller.tasks));
          controller.publishTasks();
          FileSharingRepository history = controller.recentStore.repository;
          history.database.getQueryExecutor().execute(() -> history.clearState(DeliveryState.RECEIVED));
        }
      }
      // Runs for either button, after any clearing has been started.
      dialog.dismiss();
    };
    AlertDialogBuilder alertDialogBuilder = new ClearHistoryDialog(getActivity(), listener);
    alertDialogBuilder.setTitle(R.string.dialog_android_nearby_clear_sharing_history_setting);
    alertDialogBuilder.show();
  }
}
