/*
 * Shows a QR code in an overlay and switches a ViewAnimator among progress, code and error panels.
 * The view model comes from the host's factory in onCreate; onViewCreated starts it and observes
 * its LiveData: new QR content is turned into a bitmap of the dimension resource's size, the
 * bitmap is shown, and discovery and error states pick the panel. Try again asks the view model to
 * retry, and cancel stops it and closes the overlay through the host. Observers use the view
 * lifecycle owner, so they stop when onDestroyView clears the view fields.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.opera.mini.nativc.R;

/**
 * Android Nearby QR overlay which displays generated QR code.
 */
public class NearbyQrOverlayFragment extends Fragment implements ConnectionListener {

    /**
     * Each index is a child position inside the ViewAnimator, so the order of children in the
     * layout has to match these values.
     */
    public enum DisplayState {
        PROGRESS(0),
        DATA(1),
        ERROR(2);

        public int index;

        DisplayState(int index) {
            this.index = index;
        }

        /**
         * Returning early when the child is already shown leaves the animator untouched on
         * repeated updates with the same state.
         */
        public static void apply(DisplayState state, ViewAnimator animator) {
            int currentIndex = animator.getDisplayedChild();
            if (currentIndex == state.index) {
                return;
            }
            animator.setDisplayedChild(state.index);
        }
    }


    public View root;
    public ImageView qrImage;
    public ViewAnimator animator;
    public View tryAgainButton;
    public View cancelButton;
    public NearbyQrViewModel viewModel;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is found by HostFragmentFinder and cast; a host of another type fails here with
        // a ClassCastException.
        @NonNull AutoOverlayHost host = (AutoOverlayHost) HostFragmentFinder.findHost(this);
        viewModel = new ViewModelProvider(this, host.getViewModelFactory()).get(NearbyQrViewModel.class);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.android_nearby_qr_overlay_fragment, container, false);
        qrImage = root.findViewById(R.id.android_nearby_qr_overlay_qr);
        animator = root.findViewById(R.id.android_nearby_qr_animator);
        tryAgainButton = root.findViewById(R.id.android_nearby_qr_try_again);
        cancelButton = root.findViewById(R.id.android_nearby_qr_cancel);
        BrowserUtils.fadeInOverlay(root.findViewById(R.id.gradient_background));
        return root;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        root = null;
        animator = null;
        tryAgainButton = null;
        cancelButton = null;
        qrImage = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Start in progress state
        DisplayState.apply(DisplayState.PROGRESS, animator);

        viewModel.start();

        viewModel.getQrContent().observe(getViewLifecycleOwner(), ip -> {
            if (ip != null) {
                // getDimension gives pixels as a float; the cast truncates it to whole pixels for
                // the bitmap size.
                int dimension = (int) getResources().getDimension(R.dimen.android_nearby_qr_code);
                viewModel.generateQrCode(ip, dimension);
            }
        });


        viewModel.getQrBitmap().observe(getViewLifecycleOwner(), bitmap -> {
            if (bitmap != null) {
                qrImage.setImageBitmap(bitmap);
            }
        });

        // STARTED shows progress, DISCOVERING shows the code, CANCELED or FAILED shows the error
        // panel; any other state, including null, keeps the current panel.
        viewModel.getDiscoveryState().observe(getViewLifecycleOwner(), it -> {
            if (NearbyConnector.DiscoveryState.STARTED.equals(it)) {
                DisplayState.apply(DisplayState.PROGRESS, animator);
            } else if (NearbyConnector.DiscoveryState.DISCOVERING.equals(it)) {
                DisplayState.apply(DisplayState.DATA, animator);
            } else if (NearbyConnector.DiscoveryState.CANCELED.equals(it) ||
                    NearbyConnector.DiscoveryState.FAILED.equals(it)) {
                DisplayState.apply(DisplayState.ERROR, animator);
            }
        });

        viewModel.getErrorState().observe(getViewLifecycleOwner(), it -> {
            // Only a true value switches to the error panel; null or false leaves it as is, and
            // leaving the error panel happens through discovery-state updates.
            if (it != null && it) {
                DisplayState.apply(DisplayState.ERROR, animator);
            }
        });

        // Listeners
        tryAgainButton.setOnClickListener(it -> viewModel.retry());

        cancelButton.setOnClickListener(it -> {
            viewModel.cancel();
            dismissOverlay();
        });
    }

    public final void dismissOverlay() {
        @NonNull AutoOverlayHost host = (AutoOverlayHost) HostFragmentFinder.findHost(this);
        host.closeOverlay();
    }
}
