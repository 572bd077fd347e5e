package unnamed;

import java.util.Collection;
import java.util.List;

/**
 * The news categories as last loaded: all known ones, the user's own list, the selected ones and
 * what the selection came from.
 */
public class CategoryState extends CategoryResult {
    public final List<CategoryItem> userCategories;
    public final Collection<CategoryItem> selectedCategories;
    public final FeedUpdateSource source;

    public CategoryState(CategoryResult snapshot, List<CategoryItem> userCategories,
            Collection<CategoryItem> selectedCategories, FeedUpdateSource source) {
        super(snapshot);
        this.userCategories = userCategories;
        this.selectedCategories = selectedCategories;
        this.source = source;
    }
}
