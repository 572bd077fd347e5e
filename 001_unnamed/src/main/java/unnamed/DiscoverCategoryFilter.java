/*
 * Applies a stored set of removed category ids to a category response once: items whose id is in
 * the set are dropped, the rest go to the feed updater as a user refresh, and the stored set is
 * then cleared.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DiscoverCategoryFilter extends LoaderResultHandler {

    public FeedUpdater callback;

    public DiscoverCategoryFilter(FeedUpdater statusCallback) {
        super(statusCallback);
        callback = statusCallback;
    }

    public final Set<String> getRemovedCategories() {
        return LeanplumManager.getSettingsManager().getSettingSet("discover_removed_category_list", true);
    }

    @Override
    public void onResult(Object response) {
        ItemListResponse cr = (CategoryResponse) response;

        Set<String> removedCategories = getRemovedCategories();
        // A null set means nothing is stored, so the response is ignored; an empty set triggers no
        // refresh but is still cleared.
        if (removedCategories != null) {
            if (!removedCategories.isEmpty()) {
                List<CategoryItem> categories = new ArrayList<>();

                for (CategoryItem category : cr.items) {
                    if (!removedCategories.contains(category.id)) {
                        categories.add(category);
                    }
                }
                callback.startRefresh(categories, null, FeedUpdateSource.USER);
            }
            LeanplumManager.getSettingsManager().setStringSet("discover_removed_category_list", (Set<String>) null);
        }
    }
}
