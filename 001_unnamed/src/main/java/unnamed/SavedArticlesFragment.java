package unnamed;

/**
 * The page of the news articles the user saved.
 */
public class SavedArticlesFragment extends BaseFragment {
}
