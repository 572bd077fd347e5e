package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * A page shown as a child of a host dialog fragment (the reading tabs). It gives the host its title
 * and action bar items, and tells the host when one of its actions shows or hides.
 */
public abstract class ReadingPageFragment extends BaseFragment {
    /**
     * The fragment this page is shown in, while attached; closing it dismisses the page too.
     */
    public BaseFragment host;
    /**
     * The host that owns the action bar, while attached to one.
     */
    public PlaceholderFragment actionBarHost;

    public abstract int getTitle();

    public abstract ActionBarItems.ItemProvider getMenuProvider();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        host = parent instanceof BaseFragment ? (BaseFragment) parent : null;
        actionBarHost = parent instanceof PlaceholderFragment ? (PlaceholderFragment) parent : null;
    }

    @Override
    public void onDetach() {
        host = null;
        actionBarHost = null;
        super.onDetach();
    }
}
