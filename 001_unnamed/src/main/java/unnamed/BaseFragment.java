package unnamed;

import android.content.pm.ActivityInfo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.opera.android.ShowFragmentOperation;

/**
 * Base of the app's own pages, which are shown by posting a ShowFragmentOperation on the bus.
 */
public abstract class BaseFragment extends Fragment {
    public static void showFragment(BaseFragment fragment) {
        EventBus.post(ShowFragmentOperation.builderFor(fragment).build());
    }

    /**
     * Pops this fragment from the fragment manager that shows it. Does nothing once it is detached.
     */
    public void close() {
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            manager.popBackStack();
        }
    }

    /**
     * Leaves a full-screen page: the activity goes back to portrait and the page closes.
     */
    public void exitFullscreen() {
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        close();
    }

    /**
     * Returns whether the menu key was consumed. Pages that own a menu answer true.
     */
    public boolean onMenuKey() {
        return false;
    }

    /**
     * Called when back is pressed while this page is on top: the page closes. Pages that handle it
     * (a folder up, a selection left) override this.
     */
    public void handleBackPressed(boolean fromBackKey) {
        close();
    }

    /**
     * Called when something outside asks this page to go away. Pages that can close override this.
     */
    public void onDismissRequested(boolean userInitiated) {
    }
}
