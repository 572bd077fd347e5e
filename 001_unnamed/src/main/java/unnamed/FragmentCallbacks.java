package unnamed;

/**
 * Reacts to permission results for the share fragment, doing nothing once the fragment is no
 * longer added.
 */
public class FragmentCallbacks implements AccessListener {
    public final ShareFragment fragment;

    public FragmentCallbacks(ShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAccessDenied() {
        // Skips the UI change when the fragment is detached, where showing another fragment would
        // fail.
        if (!fragment.isAdded()) {
            return;
        }

        ShareFragment.showPermissionFragment(fragment);
    }

    @Override
    public void onAccessChanged(boolean isGranted) {
        if (!fragment.isAdded()) {
            return;
        }

        if (isGranted) {
            fragment.loadShareArguments();
        } else {
            ShareFragment.showPermissionFragment(fragment);
        }
    }
}
