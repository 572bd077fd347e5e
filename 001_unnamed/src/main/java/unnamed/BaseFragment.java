package unnamed;

import androidx.fragment.app.Fragment;

import com.opera.android.ShowFragmentOperation;

/**
 * Base of the app's own pages, which are shown by posting a ShowFragmentOperation on the bus.
 */
public abstract class BaseFragment extends Fragment {
    public static void showFragment(BaseFragment fragment) {
        EventBus.post(ShowFragmentOperation.builderFor(fragment).build());
    }
}
