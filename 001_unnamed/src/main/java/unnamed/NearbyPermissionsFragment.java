/*
 * Screen that explains one permission, with grant and discard buttons. onCreate reads the
 * permission name from the requested_permission argument, using an empty string when it is absent.
 * onCreateView hides each info row that does not match that name; the rows match different
 * permissions, so at most one of the storage, camera and location rows stays visible, and none
 * does for an empty name. Either button calls finishWithResult. That method reports the choice to
 * a parent fragment that implements PermissionResultListener and then removes this fragment
 * through the parent's child fragment manager.
 */
package unnamed;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.opera.android.androidnearby.customviews.PermissionInfoView;
import com.opera.android.custom_views.StylingButton;
import com.opera.mini.nativc.R;

public class NearbyPermissionsFragment extends Fragment
        implements ConnectionListener {

    public String requestedPermission;
    public View rootView;
    public StylingButton grantButton;
    public StylingButton discardButton;

    public static NearbyPermissionsFragment newInstance() {
        return new NearbyPermissionsFragment();
    }

    public void finishWithResult(boolean result) {
        Fragment parent = getParentFragment();
        // A parent that does not implement the listener still removes this fragment, but no result
        // is delivered.
        if (parent instanceof PermissionResultListener) {
            ((PermissionResultListener) parent).onPermissionResult(result, requestedPermission);
        }
        // With no parent fragment, nothing is reported and this fragment is not removed here.
        if (parent != null) {
            FragmentManager fmanager = parent.getChildFragmentManager();
            FragmentTransaction transaction = fmanager.beginTransaction();
            transaction.remove(this);
            transaction.commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The empty-string default keeps the equals checks in onCreateView from failing on a null
        // name.
        requestedPermission =  args != null ? args.getString("requested_permission", "") : "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        rootView = inflater.inflate(R.layout.android_nearby_permissions_fragment, container, false);

        BrowserUtils.fadeInOverlay(rootView.findViewById(R.id.gradient_background));

        grantButton = rootView.findViewById(R.id.android_nearby_permissions_grant);
        discardButton = rootView.findViewById(R.id.android_nearby_permissions_discard);

        PermissionInfoView storageView = rootView.findViewById(R.id.android_nearby_permissions_storage);
        PermissionInfoView cameraView = rootView.findViewById(R.id.android_nearby_permissions_camera);
        PermissionInfoView locationView = rootView.findViewById(R.id.android_nearby_permissions_location);
        if (!requestedPermission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            storageView.setVisibility(View.GONE);
        }
        if (!requestedPermission.equals(Manifest.permission.CAMERA)) {
            cameraView.setVisibility(View.GONE);
        }
        // The location row covers both fine and coarse location.
        if (!requestedPermission.equals(Manifest.permission.ACCESS_FINE_LOCATION) && !requestedPermission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            locationView.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view references are cleared so that the fragment does not hold views after they are
        // destroyed.
        rootView = null;
        grantButton = null;
        discardButton = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Listeners are attached here because onCreateView has already looked up both buttons.
        // Grant reports true and discard reports false.
        grantButton.setOnClickListener(v -> finishWithResult(true));
        discardButton.setOnClickListener(v -> finishWithResult(false));
    }

    public interface PermissionResultListener {
        void onPermissionResult(boolean result, String permission);
    }
}
