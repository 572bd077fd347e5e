/*
 * Finds the nearest ancestor fragment that implements FragmentHost by walking up the parent
 * fragments.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public final class HostFragmentFinder {

    public static FragmentHost findHost(Fragment fragment) {
        Fragment parentFragment = fragment.getParentFragment();

        // Reaching a fragment with no parent means no host exists on the chain, so even a deeply
        // nested fragment ends here with the exception.
        if (parentFragment == null) {
            throw new IllegalArgumentException("Given fragment is not a child of Host");
        }

        if (parentFragment instanceof FragmentHost) {
            return (FragmentHost) parentFragment;
        } else {
            return findHost(parentFragment);
        }
    }
}
