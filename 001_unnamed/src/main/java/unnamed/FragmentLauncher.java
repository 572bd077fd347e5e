package unnamed;

import androidx.fragment.app.Fragment;

import com.opera.android.ShowFragmentOperation;

/**
 * Opens a settings sub-page or page over the current screen.
 */
public class FragmentLauncher {
    public static void showFragment(Fragment fragment) {
        EventBus.post(ShowFragmentOperation.builderFor(fragment).build());
    }
}
