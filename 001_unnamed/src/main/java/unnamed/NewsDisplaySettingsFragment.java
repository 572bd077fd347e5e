package unnamed;

import androidx.fragment.app.Fragment;

/**
 * The news display settings page.
 */
// Nothing says which settings it shows: the page is empty.
public class NewsDisplaySettingsFragment extends Fragment {
}
