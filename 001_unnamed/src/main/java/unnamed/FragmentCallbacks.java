/*
 * Handles permission outcomes for an AndroidNearbyHostFragment. A grant loads the share arguments,
 * while a denial or onAccessDenied shows the permission fragment. Both callbacks do nothing while
 * the fragment is not added.
 */
package unnamed;

public class FragmentCallbacks extends AbstractListener {
    public final AndroidNearbyHostFragment fragment;

    public FragmentCallbacks(AndroidNearbyHostFragment fragment) {
        this.fragment = fragment;
    }

    public void onAccessDenied() {
        if (!fragment.isAdded()) {
            return;
        }

        AndroidNearbyHostFragment.showPermissionFragment(fragment);
    }

    @Override
    public void onResult(boolean isGranted) {
        if (!fragment.isAdded()) {
            return;
        }

        if (isGranted) {
            fragment.loadShareArguments();
        } else {
            AndroidNearbyHostFragment.showPermissionFragment(fragment);
        }
    }
}
