package unnamed;

import androidx.fragment.app.Fragment;

/**
 * A dialog page that shows one of the legal texts; pageType says which, once known.
 */
public class PolicyDialogFragment extends Fragment {
    public enum PageType {
        PRIVACY,
        EULA
    }

    public PageType pageType;
}
