/*
 * Shows a "connecting" overlay with a looping Lottie animation and switches to an error panel when
 * the connection fails or times out. onCreate builds the ServiceStartViewModel from the host's
 * presenter and reads the target service token from the arguments. onViewCreated observes the
 * model's state and start timeout, and starts the connection if a token was given. On CONNECTED,
 * the animation plays out once and a ConnectionObserver is attached with a callback that removes
 * the overlay. The try-again and cancel buttons both go through onConnectionResult, which acts on
 * the parent NearbyExchangeDataFragment's overlay controller.
 */
package unnamed;

import androidx.lifecycle.ViewModelProvider;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.opera.mini.nativc.R;

public class ConnectingOverlayFragment extends Fragment implements ConnectionListener {

    public ServiceStartViewModel viewModel;

    /**
     * index is the position of the matching child inside the ViewAnimator: CONNECTING is child 0
     * and ERROR is child 1.
     */
    public enum ViewState {
        CONNECTING(0),
        ERROR(1);

        public final int index;
        ViewState(int index) {
            this.index = index;
        }
    }

    public View rootView;
    public ViewAnimator animator;
    public View tryAgainButton;
    public View cancelButton;
    public LottieAnimationView lottieView;

    public StartRequest.Token serviceId;

    /**
     * The animation first plays frames up to 65. On the first repeat, the minimum frame moves to
     * 35, so later loops replay only frames 35 to 65. The listener then removes itself so this
     * runs once.
     */
    public AnimatorListenerAdapter repeatListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationRepeat(Animator animation) {
            lottieView.setMinFrame(35);
            lottieView.removeAnimatorListener(repeatListener);
        }
    };

    /**
     * Called with true by try-again and with false by cancel. On success, a null token makes the
     * host request fine location permission, while a token shows that service's overlay. Failure
     * removes all overlays. Nothing happens unless the parent fragment implements ConnectionHost.
     */
    public void onConnectionResult(boolean success, StartRequest.Token serviceId) {
        Fragment parent = getParentFragment();
        if (parent instanceof ConnectionHost) {
            NearbyExchangeDataFragment host = (NearbyExchangeDataFragment) parent;
            if (success) {
                if (serviceId == null) {
                    host.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                }
                else {
                    host.overlayController.showOtherService(serviceId);
                }
            }
            else {
                host.overlayController.removeAllFragments();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this fragment but created by the presenter of the enclosing
        // AndroidNearbyHostFragment, which acts as its factory.
        viewModel = new ViewModelProvider(this, ((AndroidNearbyHostFragment) HostFragmentFinder.findHost(this)).getPresenter()).get(ServiceStartViewModel.class);

        Bundle args = getArguments();
        if (args != null) {
            // Without arguments, serviceId stays null. onViewCreated then starts nothing, and
            // try-again takes the permission-request path.
            serviceId = (StartRequest.Token) args.getSerializable("otherserviceid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.android_nearby_connecting_overlay, container, false);

        animator = rootView.findViewById(R.id.android_nearby_connection_view_animator);
        tryAgainButton = rootView.findViewById(R.id.android_nearby_connection_try_again);
        cancelButton = rootView.findViewById(R.id.android_nearby_connection_cancel);

        lottieView = rootView.findViewById(R.id.lottie);
        // The infinite repeat together with the frame-65 cap keeps the opening segment looping
        // until the state becomes CONNECTED.
        lottieView.setRepeatCount(LottieDrawable.INFINITE);
        lottieView.setMaxFrame(65);
        lottieView.addAnimatorListener(repeatListener);

        View backgroundView = rootView.findViewById(R.id.gradient_background);
        BrowserUtils.fadeInOverlay(backgroundView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the view references that exist only between onCreateView and onDestroyView.
        rootView = null;
        animator = null;
        tryAgainButton = null;
        cancelButton = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The observer is bound to the view lifecycle, so it stops when the view is destroyed. The
        // error states ERROR, FAILED_ON_REQUEST and REJECTED all show the same error panel.
        viewModel.getState().observe(getViewLifecycleOwner(), state -> {
            if (NearbyConnector.ConnectionState.CONNECTED.equals(state)) {
                Fragment parent = getParentFragment();
                if (parent instanceof ConnectionHost) {
                    NearbyExchangeDataFragment connectionParent = (NearbyExchangeDataFragment) parent;
                    FragmentNavigator oc = connectionParent.overlayController;

                    // The overlay controller's current fragment is used rather than this one, so
                    // the play-out targets whichever connecting overlay is on top.
                    Fragment fragment = oc.getCurrentFragment();
                    if (fragment instanceof ConnectingOverlayFragment) {
                        ConnectingOverlayFragment overlay = (ConnectingOverlayFragment) fragment;

                        ConnectingOverlayFragment.RetryCallback retryCallback = () -> oc.removeFragment(overlay);
                        overlay.lottieView.addAnimatorListener(
                            new ConnectionObserver(overlay, retryCallback));
                        // Lifting the frame cap and setting the repeat count to 0 lets the rest of
                        // the animation play through once. The ConnectionObserver receives the
                        // callback that removes the overlay from the navigator.
                        overlay.lottieView.setMaxFrame(Integer.MAX_VALUE);
                        overlay.lottieView.setRepeatCount(0);
                    }
                }
            } else if (NearbyConnector.ConnectionState.ERROR.equals(state)
                || NearbyConnector.ConnectionState.FAILED_ON_REQUEST.equals(state)
                || NearbyConnector.ConnectionState.REJECTED.equals(state)) {

                ViewState viewState = ViewState.ERROR;
                ViewAnimator viewAnimator = animator;
                // Switches only when a different child is displayed, so repeated error states
                // leave the panel as it is.
                if (viewAnimator.getDisplayedChild() != viewState.index) {
                    viewAnimator.setDisplayedChild(viewState.index);
                }
            }
        });
        // A connection starts only when a token arrived in the arguments.
        if (serviceId != null) {
            viewModel.start(serviceId);
        }

        // A start timeout shows the same error panel as the failure states.
        viewModel.getStartTimeout().observe(getViewLifecycleOwner(), (unused) -> {
            ViewState viewState = ViewState.ERROR;
            ViewAnimator viewAnimator = animator;
            if (viewAnimator.getDisplayedChild() != viewState.index) {
                viewAnimator.setDisplayedChild(viewState.index);
            }
        });
        tryAgainButton.setOnClickListener(
                v -> onConnectionResult(true, serviceId));
        cancelButton.setOnClickListener(
                v -> onConnectionResult(false, serviceId));
    }

    public interface RetryCallback {
        void retry();
    }

    public interface ConnectionHost {
    }
}
