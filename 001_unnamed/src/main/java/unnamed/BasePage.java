package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Base of the feed pages shown as fragments; their views and players are built in the context of
 * the activity that hosts them. A page counts as shown while it is resumed.
 */
public abstract class BasePage extends BaseFragment {
    public FragmentWrapper.ChildListener childListener;

    public Context getHostContext() {
        return getContext();
    }

    public Fragment getHostFragment() {
        return getParentFragment();
    }

    public void onShow() {
    }

    public void onHide() {
    }

    @Override
    public void onResume() {
        super.onResume();
        onShow();
    }

    @Override
    public void onPause() {
        onHide();
        super.onPause();
    }

    /**
     * Returns whether the page handled the back press itself.
     */
    public boolean handleBack(boolean fromUser) {
        return false;
    }

    /**
     * Closes the host the page is wrapped in, or the page itself when it has none.
     */
    @Override
    public void close() {
        Fragment host = getHostFragment();
        if (host instanceof BaseFragment) {
            ((BaseFragment) host).close();
        } else {
            super.close();
        }
    }

    public void navigateBack() {
        close();
    }
}
