/*
 * Fragment screen for exchanging files between two phones over a nearby connection. It inflates a
 * header, a connection-status animator and a tabbed pager, then binds them to a DownloadsViewModel
 * built by the host fragment's presenter. Each LiveData observer registered in onViewCreated turns
 * a model change into a view update, such as switching the status animator, showing a two-second
 * snackbar or moving the progress bars. Permission handling runs through requestPermission,
 * handlePermission, onPermissionResult and onResume, with pendingPermission carrying an unfinished
 * request across a pause. A send tapped before any endpoint is connected is stored and replayed by
 * onConnected, and all view fields are valid only between onCreateView and onDestroyView.
 */
package unnamed;

import androidx.lifecycle.ViewModelProvider;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import com.google.android.material.tabs.TabLayout;
import com.opera.android.androidnearby.customviews.AddShortcutView;
import com.opera.android.androidnearby.customviews.ConnectView;
import com.opera.android.androidnearby.customviews.ConnectedView;
import com.opera.android.androidnearby.customviews.DisconnectedView;
import com.opera.android.androidnearby.customviews.NonScrollableViewPager;
import com.opera.android.qr.QrScanView;
import com.opera.mini.nativc.R;

import java.util.Set;

public class NearbyExchangeDataFragment extends Fragment
        implements ConnectingOverlayFragment.ConnectionHost, NearbyScreen, NearbyPermissionsFragment.PermissionResultListener, ConnectionListener {
    /**
     * Created in onCreate and also handed to the pager adapter, so the pages and this screen share
     * one model.
     */
    public DownloadsViewModel viewModel;
    /**
     * Deferred send stored when Send is tapped with no connected endpoint; onConnected runs it
     * once after the entrance animation and then clears it.
     */
    public Runnable pendingActionAfterPermission = null;
    /**
     * The hide task currently posted on the main handler, kept so a newer snackbar or
     * onDestroyView can remove it.
     */
    public Runnable hideSnackbarRunnable = null;
    /**
     * Permission asked for but not yet held; onResume re-checks it, and handlePermission and a
     * refused onPermissionResult clear it.
     */
    public String pendingPermission;
    /**
     * The open stop-connecting dialog, or null; the connection-state observer dismisses it once
     * the state is no longer active.
     */
    public AlertDialogBuilder stopDialog = null;
    public String thisPhoneName;
    public View rootView;
    public ViewAnimator headerAnimator;
    public ViewAnimator connectionAnimator;
    public ConnectView connectView;
    public ConnectedView connectedView;
    public DisconnectedView disconnectedView;
    public AddShortcutView addShortcutView;
    public TabLayout tabLayout;
    public NonScrollableViewPager viewPager;
    public NearbyPagerAdapter pagerAdapter;
    public TextView sendFileButton;
    public TextView snackbar;
    /**
     * Delayed task that asks the model for the shortcut prompt; replaced on each completion and
     * removed in onDestroyView.
     */
    public Runnable completeRunnable = null;
    /**
     * View of the RECEIVED tab; its visibilityObserver is attached with observeForever, so
     * onDestroyView must remove it by hand.
     */
    public TabItemView receivedTab;
    /**
     * Tab view currently drawn in the accent colour, reset to grey when the status code selects
     * another tab.
     */
    public TabItemView selectedTab;
    /**
     * Shows and clears overlay fragments inside R.id.android_nearby_content_overlay.
     */
    public FragmentNavigator overlayController;

    /**
     * Packs the other device's service token and an optional file URI string into the arguments;
     * onViewCreated reads them back under the same two keys, so the key strings must match.
     */
    public static NearbyExchangeDataFragment newInstance(StartRequest.Token deviceServiceId, String fileToShare) {
        Bundle args = new Bundle();
        args.putSerializable("otherdeviceserviceid", deviceServiceId);
        args.putString("file_to_share", fileToShare);
        NearbyExchangeDataFragment fragment = new NearbyExchangeDataFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Static hop that lets the anonymous permission listener reach handlePermission on the given
     * fragment.
     */
    public static void forwardPermission(NearbyExchangeDataFragment fragment, String permission) {
        fragment.handlePermission(permission);
    }

    /**
     * A null argument leaves that bar unchanged, so one observer can move one bar alone. Values
     * are truncated to int, so 99.7 shows as 99; observers pass -1.0 to both bars when progress is
     * cleared.
     */
    public final void updateProgress(Double ownerProgress, Double guestProgress) {
        if (ownerProgress != null) {
            connectedView.setOwnerProgress(ownerProgress.intValue());
        }

        if (guestProgress != null) {
            connectedView.setGuestProgress(guestProgress.intValue());
        }

    }

    /**
     * Shows the message and hides the bar 2000 ms later, then runs onHide. A second call inside
     * that window removes the earlier hide task, so only the latest message's onHide runs.
     */
    public final void showSnackbar(final String message, final Runnable onHide) {
        snackbar.setText(message);
        if (snackbar.getVisibility() != View.VISIBLE) {
            snackbar.setVisibility(View.VISIBLE);
        }

        if (hideSnackbarRunnable != null) {
            MainThreadUtils.mainHandler.removeCallbacks(hideSnackbarRunnable);
        }

        // The task is posted on a shared handler and may fire after detach, so it checks the
        // fragment is still added and re-checks snackbar for null before touching it.
        hideSnackbarRunnable = () -> {
            if (getActivity() != null && isAdded()) {
                getActivity().runOnUiThread(() -> {
                    if (snackbar != null && snackbar.getVisibility() != View.GONE) {
                        snackbar.setVisibility(View.GONE);
                    }

                    if (onHide != null) {
                        onHide.run();
                    }

                });
            }
        };
        MainThreadUtils.postDelayed(hideSnackbarRunnable, 2000L);
    }

    /**
     * Shows Send with the selection size, e.g. three selected items format the count string with
     * 3; a null or empty set hides the button.
     */
    public final void updateSendButton(Set<FileItem> ids) {
        if (ids != null) {
            int count = ids.size();
            if (count > 0) {
                sendFileButton.setVisibility(View.VISIBLE);

                sendFileButton.setText(this.getString(
                        R.string.android_nearby_send_button_count_text, count));
            } else {
                sendFileButton.setVisibility(View.GONE);
            }
        } else {
            sendFileButton.setVisibility(View.GONE);
        }

    }

    /**
     * Answer from the in-app permission overlay. The overlay is cleared first; a grant restarts
     * requestPermission, which re-checks the real system state, and a refusal drops the pending
     * permission.
     */
    @Override
    public void onPermissionResult(boolean granted, String permission) {
        overlayController.removeAllFragments();
        if (granted) {
            requestPermission(permission);
        } else {
            pendingPermission = null;
        }
    }

    /**
     * The camera permission opens the QR scanner, whose code names the other phone's session; any
     * other permission opens the QR overlay.
     */
    public final void handlePermission(String permission) {
        // Reached only once the permission is held, so nothing is left for onResume to retry.
        pendingPermission = null;
        if (permission.equals("android.permission.CAMERA")) {
            overlayController.removeAllFragments();
            QrScanView scanner = (QrScanView) getLayoutInflater().inflate(R.layout.qr_scan_view, null);
            // Each scanned code is parsed into a service token and handed to the model; the
            // getServiceId observer then opens the other-service overlay.
            scanner.listener = code -> viewModel.setServiceId(StartRequest.Token.parse(code));
            // The scanner is attached straight to the activity's window manager rather than to
            // this fragment's view tree.
            scanner.attach(getActivity().getWindowManager());
        } else {
            FragmentNavigator controller = overlayController;
            controller.removeAllFragments();
            controller.showFragment(new NearbyQrOverlayFragment(), true);
        }
    }

    /**
     * Goes straight to handlePermission when the permission is held. Otherwise it records it in
     * pendingPermission and asks PermissionManager with an explanation string; both a cancel and a
     * denial show the in-app permission request overlay, whose answer returns through
     * onPermissionResult.
     */
    public void requestPermission(final String permission) {
        PermissionManager checker = AppServices.getPermissionManager();
        if (checker.hasPermission(permission)) {
            handlePermission(permission);
        } else {
            pendingPermission = permission;
            // Any permission other than camera gets the location message.
            int messageId = (permission.equals("android.permission.CAMERA") ?
                    R.string.missing_camera_permission : R.string.missing_location_permission);
            checker.requestPermission(permission, new AbstractListener() {

                public void onCancelled() {
                    overlayController.showPermissionRequest(permission);
                }

                @Override
                public void onResult(boolean granted) {
                    if (granted) {
                        forwardPermission(NearbyExchangeDataFragment.this, permission);
                    } else {
                        overlayController.showPermissionRequest(permission);
                    }

                }
            }, messageId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model is scoped to this fragment but built by the enclosing
        // AndroidNearbyHostFragment's presenter as factory, so that host must exist when the
        // fragment is created.
        viewModel = new ViewModelProvider(this,
                ((AndroidNearbyHostFragment) HostFragmentFinder.findHost(this)).getPresenter())
                .get(DownloadsViewModel.class);
        overlayController = new FragmentNavigator(this, R.id.android_nearby_content_overlay);
        thisPhoneName = getString(R.string.android_nearby_other_this_phone_name);
        // Reports the screen as opened on every onCreate, including re-creation.
        viewModel.onOpened();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and caches each child view; onViewCreated and the observers rely on
        // these fields being set.
        rootView = inflater.inflate(R.layout.android_nearby_exchange_data_fragment, container, false);
        headerAnimator = rootView.findViewById(R.id.android_nearby_exchange_data_connection_header);
        connectionAnimator = rootView.findViewById(R.id.android_nearby_exchange_data_connection_status_animator);
        connectView = rootView.findViewById(R.id.android_nearby_exchange_data_connect);
        connectedView = rootView.findViewById(R.id.android_nearby_exchange_data_connected);
        disconnectedView = rootView.findViewById(R.id.android_nearby_exchange_data_disconnected);
        addShortcutView = rootView.findViewById(R.id.android_nearby_add_shortcut);

        tabLayout = rootView.findViewById(R.id.android_nearby_content_tab_layout);
        viewPager = rootView.findViewById(R.id.android_nearby_content_view_pager);
        // Tabs are generated from the pager, so the loop below assumes the tab order matches the
        // NearbyTab enum order.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        pagerAdapter = new NearbyPagerAdapter(getFragmentManager(),
                new NavigatorStringListener(this), viewModel);
        viewPager.setAdapter(pagerAdapter);

        // Replaces each tab's default view with a TabItemView built from its NearbyTab glyph and
        // title; an index with no tab is skipped.
        int i = 0;
        for (int length = NearbyPagerAdapter.NearbyTab.values().length; i < length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                NearbyPagerAdapter.NearbyTab tabType = NearbyPagerAdapter.NearbyTab.values()[i];
                int drawable = tabType.iconGlyph;
                int label = tabType.titleRes;
                TabItemView tabView = new TabItemView(this.getContext());
                tabView.icon = GlyphDrawables.loadDrawable(tabView.getContext(), drawable);
                // mutate gives this tab its own drawable state, so the grey filter does not tint
                // other users of the same glyph.
                tabView.icon.mutate();
                tabView.icon.setColorFilter(ContextCompat.getColor(tabView.getContext(), R.color.black_60),
                        PorterDuff.Mode.MULTIPLY);
                tabView.glyph.setImageDrawable(tabView.icon);
                tabView.title.setText(label);
                tab.setCustomView(tabView);
                if (NearbyPagerAdapter.NearbyTab.RECEIVED.equals(tabType)) {
                    receivedTab = tabView;
                }
            }
        }

        TabSelectListener listener = new TabSelectListener(this);
        // Hides the indicator: the selected tab is marked by its colours instead.
        tabLayout.setSelectedTabIndicatorColor(0);
        tabLayout.addOnTabSelectedListener(listener);
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        // Runs the selection handler by hand for the first tab so the starting state is styled as
        // selected.
        listener.onTabSelected(tab);
        // Keeps every page alive, so switching tabs never rebuilds a page.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        // Swiping is off, so pages change only through the tabs.
        viewPager.setSwipeEnabled(false);
        viewPager.setPageTransformer(true, new FadePageTransformer());
        sendFileButton = rootView.findViewById(R.id.android_nearby_exchange_data_send_file_button);
        snackbar = rootView.findViewById(R.id.android_nearby_exchange_connection_snackbar);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // receivedTab is assumed set here; it is assigned in onCreateView only when the RECEIVED
        // tab exists.
        LiveData<Boolean> liveData = receivedTab.visibilityData;
        if (liveData != null) {
            liveData.removeObserver(receivedTab.visibilityObserver);
        }

        // Both pending main-handler tasks are removed before the references are dropped, so
        // neither runs against a destroyed view.
        if (hideSnackbarRunnable != null) {
            MainThreadUtils.mainHandler.removeCallbacks(hideSnackbarRunnable);
        }

        if (completeRunnable != null) {
            MainThreadUtils.mainHandler.removeCallbacks(completeRunnable);
        }

        rootView = null;
        headerAnimator = null;
        connectionAnimator = null;
        connectView = null;
        connectedView = null;
        disconnectedView = null;
        addShortcutView = null;
        sendFileButton = null;
        snackbar = null;
        tabLayout = null;
        viewPager = null;
        pagerAdapter = null;
        receivedTab = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the permission asked for earlier is now held, continues as if it had just been
        // granted.
        if (pendingPermission != null && AppServices.getPermissionManager().hasPermission(pendingPermission)) {
            handlePermission(pendingPermission);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new service token opens the overlay for that other device; null values are ignored.
        viewModel.getServiceId().observe(getViewLifecycleOwner(), event -> {
            if (event != null) {
                overlayController.showOtherService(event);
            }
        });
        viewModel.getStatusMessage().observe(getViewLifecycleOwner(), state -> {
            if (state != null) {
                showSnackbar(state, null);
            }
        });
        viewModel.getConnectionState().observe(getViewLifecycleOwner(), connectionState -> {
            // ENDPOINT_FOUND opens the overlay with a null token, since no token is known here.
            if (NearbyConnector.ConnectionState.ENDPOINT_FOUND.equals(connectionState)) {
                overlayController.showOtherService((StartRequest.Token) null);
            } else if (NearbyConnector.ConnectionState.DISCONNECTED.equals(connectionState)) {
                // On disconnect the status shows the disconnected view, a snackbar appears and the
                // model's transfers are reset.
                ConnectState.showState(ConnectState.DISCONNECTED, connectionAnimator);
                showSnackbar(getString(R.string.android_nearby_disconnected_snackbar), null);
                viewModel.resetTransfers();
            } else if (NearbyConnector.ConnectionState.NONE.equals(connectionState)) {
                ConnectState.showState(ConnectState.CONNECT, connectionAnimator);
            }

            // Any state that isActive rejects closes an open stop-connecting dialog, because there
            // is nothing left to stop.
            if (!NearbyConnector.ConnectionState.isActive(connectionState) && stopDialog != null) {
                stopDialog.dismiss();
                stopDialog = null;
            }
        });
        viewModel.getConnectionEndpoint().observe(getViewLifecycleOwner(), endpoint -> {
            if (endpoint != null) {
                connectedView.setNames(thisPhoneName, endpoint.name);
                disconnectedView.setDeviceName(endpoint.name);
            }
        });
        // Receive progress drives the owner bar and send progress the guest bar. Exactly 100.0
        // shows the finished snackbar, whose hide callback schedules the shortcut prompt; a null
        // value resets both bars to -1.
        viewModel.getReceiveProgress().observe(getViewLifecycleOwner(), progress -> {
            if (progress != null) {
                updateProgress(progress, null);
                // Any progress update hides the add-shortcut header.
                viewModel.hideShortcut();
                if (progress == 100.0) {
                    this.showSnackbar(this.getString(R.string.android_nearby_file_received),
                            this::scheduleCompletion);
                }
            } else {
                updateProgress(-1.0, -1.0);
            }
        });
        viewModel.getSendProgress().observe(getViewLifecycleOwner(), progress -> {
            if (progress != null) {
                updateProgress(null, progress);
                viewModel.hideShortcut();
                if (progress == 100.0) {
                    this.showSnackbar(this.getString(R.string.android_nearby_file_sent),
                            this::scheduleCompletion);
                }
            } else {
                updateProgress(-1.0, -1.0);
            }
        });
        // Every emission of the result means a saving error, whatever its value.
        viewModel.getResult().observe(getViewLifecycleOwner(), unused -> showSnackbar(
                getString(R.string.android_nearby_saving_error), null));
        viewModel.getSelectedItems().observe(getViewLifecycleOwner(), this::updateSendButton);
        // The status code is used as a tab index: the previously highlighted tab returns to grey
        // and the tab at that index takes the accent colour; an index with no tab leaves none
        // highlighted.
        viewModel.getStatusCode().observe(getViewLifecycleOwner(), integer -> {
            if (integer != null) {
                TabLayout.Tab tab = tabLayout.getTabAt(integer);
                if (selectedTab != null) {
                    selectedTab.title.setTextColor(ContextCompat.getColor(selectedTab.getContext(), R.color.black_60));
                    selectedTab.setIconTint(R.color.black_60);
                }

                selectedTab = tab != null ? (TabItemView) tab.getCustomView() : null;
                if (selectedTab != null) {
                    selectedTab.title.setTextColor(ContextCompat.getColor(selectedTab.getContext(), R.color.android_nearby_accent));
                    selectedTab.setIconTint(R.color.android_nearby_accent);
                }
            }

        });
        viewModel.getShortcutVisible().observe(getViewLifecycleOwner(), visible -> {
            if (Boolean.TRUE.equals(visible)) {
                // Header child 1 is the add-shortcut view and child 0 the default header.
                headerAnimator.setDisplayedChild(1);
            } else {
                headerAnimator.setDisplayedChild(0);
            }

        });
        (receivedTab.visibilityData = viewModel.getTransferCompleted()).observeForever(receivedTab.visibilityObserver);
        connectView.setListener(new ConnectPermissionHost(this));
        // Send does nothing unless at least one item is selected.
        sendFileButton.setOnClickListener(v -> {
            NearbyConnector.Endpoint endpoint =
                    viewModel.getConnectionEndpoint().getValue();
            Set<FileItem> ids = (Set) viewModel.getSelectedItems().getValue();
            if (ids != null && !ids.isEmpty()) {
                if (endpoint != null) {
                    viewModel.sendItems(getContext(), endpoint.id,
                            (Set) viewModel.getSelectedItems().getValue());
                } else {
                    // With no endpoint yet, the send is deferred and location permission is
                    // requested to begin connecting. The deferred action re-reads endpoint and
                    // selection when it runs, so changes made meanwhile are used.
                    pendingActionAfterPermission = () -> {
                        NearbyConnector.Endpoint currentEndpoint =
                                viewModel.getConnectionEndpoint().getValue();
                        if (currentEndpoint != null) {
                            viewModel.sendItems(getContext(), currentEndpoint.id,
                                    (Set) viewModel.getSelectedItems().getValue());
                        }
                    };
                    requestPermission("android.permission.ACCESS_FINE_LOCATION");
                }
            }

        });
        disconnectedView.setReconnectListener(v -> viewModel.resetConnection());
        addShortcutView.setListener(new ShortcutViewListener(this));
        // Reads back the two values written by newInstance; missing arguments leave the model
        // untouched.
        Bundle args = getArguments();
        StartRequest.Token deviceServiceId = (args == null ? null :
                (StartRequest.Token) args.getSerializable("otherdeviceserviceid"));
        if (deviceServiceId != null) {
            viewModel.setServiceId(deviceServiceId);
        }

        String fileToShareUrl = (args == null ? null :
                args.getString("file_to_share"));
        Uri fileToShare = (fileToShareUrl != null) ? Uri.parse(fileToShareUrl) : null;
        if (fileToShare != null) {
            viewModel.addFromUri(fileToShare);
        }

    }

    /**
     * Shows the connected view and plays its entrance animation; any deferred send runs only after
     * that animation ends. The snackbar names the endpoint when one is known.
     */
    public void onConnected() {
        ConnectState.showState(ConnectState.CONNECTED, connectionAnimator);
        connectedView.playEntranceAnimation(() -> {
            if (pendingActionAfterPermission != null) {
                pendingActionAfterPermission.run();
                pendingActionAfterPermission = null;
            }
        });
        NearbyConnector.Endpoint connected =
                viewModel.getConnectionEndpoint().getValue();
        if (connected != null) {
            showSnackbar(getString(R.string.android_nearby_connected_snackbar, connected.name), null);
        }
    }

    /**
     * Replaces any queued completion with one 800 ms later, so a sent and a received file
     * finishing close together give a single shortcut prompt. The task clears its own field before
     * calling the model.
     */
    public final void scheduleCompletion() {
        if (completeRunnable != null) {
            MainThreadUtils.mainHandler.removeCallbacks(completeRunnable);
        }

        completeRunnable = () -> {
            this.completeRunnable = null;
            viewModel.requestShortcutPrompt();
        };
        MainThreadUtils.postDelayed(completeRunnable, 800L);
    }

    public void showStopConnectingDialog() {
        final AlertDialogBuilder dialog = new AlertDialogBuilder(getActivity());
        dialog.setTitle(R.string.android_nearby_stop_connecting_title);
        dialog.setMessage(R.string.android_nearby_stop_connecting_message);
        DialogInterface.OnClickListener listener = (dialogInterface, which) -> {
            // Only the stop button ends the connection; both buttons close the dialog.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                viewModel.resetConnection();
                overlayController.removeAllFragments();
            }
            dialog.dismiss();
            stopDialog = null;
        };
        dialog.setPositiveButton(R.string.android_nearby_stop_connecting_stop, listener);
        dialog.setNegativeButton(R.string.android_nearby_stop_connecting_keep, listener);
        // Stored so the connection-state observer can close the dialog if the connection ends
        // first.
        stopDialog = dialog;
        dialog.show();
    }

    /**
     * Each code is the child index shown in connectionAnimator: 0 connect, 1 connected, 2
     * disconnected, so the layout's child order must match.
     */
    public enum ConnectState {
        CONNECT(0),
        CONNECTED(1),
        DISCONNECTED(2);

        public int code;

        ConnectState(int code) {
            this.code = code;
        }

        public static void showState(ConnectState state, ViewAnimator viewAnimator) {
            int code = state.code;
            // Skips the call when that child is already displayed.
            if (viewAnimator.getDisplayedChild() != code) {
                viewAnimator.setDisplayedChild(code);
            }

        }
    }
}
