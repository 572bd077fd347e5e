package unnamed;

import androidx.fragment.app.Fragment;

/**
 * Base of the fragments that the app's own fragment code manages.
 */
public class ManagedFragment extends Fragment {
}
