package unnamed;

import java.util.List;

/**
 * Gives the news categories and local news cities the server offers.
 */
public class CategoryListProvider {
    /**
     * Hears a parsed category list; all values are null when the answer could not be read.
     */
    public interface ResultCallback extends CategoryListLoader.Callback {
        void onResult(boolean forceRefresh, String version, List<HotCategoryItem> items,
                      CityList cityList, String selectedCityId);
    }
}
