package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Base of the feed pages shown as fragments; their views and players are built in the context of
 * the activity that hosts them.
 */
public abstract class BasePage extends Fragment {
    public Context getHostContext() {
        return getContext();
    }
}
