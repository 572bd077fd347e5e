/*
 * Drives the child fragments shown inside one container of the nearby data-exchange fragment. It
 * swaps in a permission request or a connecting overlay, removes a QR overlay or every child, and
 * maps the back key to whichever overlay is on screen. Closing and the stop-sharing dialog go to
 * the sharing host found through HostFragmentFinder. The stop-connecting dialog and the connection
 * notice go to the owning fragment.
 */
package unnamed;

import androidx.fragment.app.FragmentTransaction;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.opera.mini.nativc.R;

public final class FragmentNavigator {
    public final NearbyExchangeDataFragment host;
    public final int containerId;
    public final FragmentManager fragmentManager;

    public FragmentNavigator(NearbyExchangeDataFragment host, int containerId) {
        this.host = host;
        this.containerId = containerId;
        // The child fragment manager is captured once here, while showFragment asks the host for
        // it again on each call.
        fragmentManager = host.getChildFragmentManager();
    }

    public final void closeHost() {
        ((SharingHost)HostFragmentFinder.findHost(host)).closeSharing();
    }

    public final void showFragment(final Fragment fragment, boolean showInBackStack) {
        FragmentTransaction transaction = host.getChildFragmentManager().beginTransaction();
        if (showInBackStack) {
            // The back-stack entry is named by the fragment's canonical class name; only fragments
            // shown with showInBackStack set to true can be popped back.
            transaction.addToBackStack(fragment.getClass().getCanonicalName());
        }
        transaction.setCustomAnimations(R.anim.fragment_bottom_in,
            R.anim.fragment_bottom_out,
            R.anim.fragment_bottom_in,
            R.anim.fragment_bottom_out
            );
        // replace removes whatever is in the container, so only one of these fragments is shown
        // there at a time.
        transaction.replace(containerId, fragment);
        transaction.commit();
    }

    public void removeFragment(ConnectingOverlayFragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
        // commit only schedules the removal, so the host can be told about the connection before
        // the overlay is actually gone.
        host.onConnected();
    }

    public void showPermissionRequest(String permission) {
        // Every child is removed first; the permission screen then gets the permission under the
        // requested_permission argument and no back-stack entry.
        removeAllFragments();
        Bundle b = new Bundle();
        Fragment permissionFragment = NearbyPermissionsFragment.newInstance();
        b.putString("requested_permission", permission);
        permissionFragment.setArguments(b);
        showFragment(permissionFragment, false);
    }

    public void showOtherService(StartRequest.Token otherServiceId) {
        Fragment searchingFragment = null;
        for (Fragment fragment : fragmentManager.getFragments()) {
            // Only the exact NearbyQrOverlayFragment class matches, not a subclass, and only the
            // first match found is removed.
            if (fragment.getClass().equals(NearbyQrOverlayFragment.class)) {
                searchingFragment = fragment;
                break;
            }
        }

        if (searchingFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(searchingFragment);
            transaction.commit();
        }
        Fragment serviceFragment = new ConnectingOverlayFragment();
        Bundle b = new Bundle();
        b.putSerializable("otherserviceid",otherServiceId);
        serviceFragment.setArguments(b);

        // The connecting overlay goes on the back stack and carries the other service's token
        // under otherserviceid.
        showFragment(serviceFragment, true);
    }

    /**
     * Returns true when the key was handled here; false means no rule applied and the caller must
     * handle it. With no current fragment, showDialog chooses between asking the sharing host to
     * confirm stopping and closing it at once.
     */
    public boolean onBackPressed(boolean showDialog) {
        if (getCurrentFragment() instanceof NearbyQrOverlayFragment) {
            removeAllFragments();
            return true;
        } else if (getCurrentFragment() instanceof ConnectingOverlayFragment) {
            host.showStopConnectingDialog();
            return true;
        } else if (getCurrentFragment() == null) {
            if (showDialog) {
                ((SharingHost)HostFragmentFinder.findHost(host)).showStopSharingDialog();
            } else {
                closeHost();
            }
            return true;
        }
        return false;
    }

    public final void removeAllFragments() {
        for (Fragment fragment : fragmentManager.getFragments()) {
            // A separate transaction is committed for each child fragment.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(fragment);
            transaction.commit();
        }
    }

    public final Fragment getCurrentFragment() {
        Fragment currentFragment = fragmentManager.findFragmentById(containerId);
        // A found fragment counts as absent only when it is not added, not detached, not in a
        // layout and not hidden. Otherwise it is returned as is, and an empty container gives
        // null.
        if (currentFragment != null && !currentFragment.isAdded() && !currentFragment.isDetached() && !currentFragment.isInLayout() && !currentFragment.isHidden()) {
            return null;
        } else {
            return currentFragment;
        }
    }
}
