package unnamed;

/**
 * The page where the user picks the news categories to show.
 */
public class CategoryFragment extends BaseFragment {
}
