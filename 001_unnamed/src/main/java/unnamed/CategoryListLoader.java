/*
 * Turns a category-list JSON response into hot category items, an optional city list and the
 * selected city id, then reports them through one onResult call. A JSONException is caught and
 * reported as onResult with nulls, so callers get a single result call on both paths.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListLoader extends FeedLoaderBase {
    public final DualSelectionCallback categorySource;
    public final DiskCache cityProvider;

    public interface Callback {
    }

    public CategoryListLoader(DualSelectionCallback categorySource, FeedSource feedSource,
                              DiskCache cityProvider) {
        super(feedSource);
        this.categorySource = categorySource;
        this.cityProvider = cityProvider;
    }

    /**
     * callback must be a CategoryListProvider.ResultCallback or the cast throws
     * ClassCastException; forceRefresh is only passed through to it.
     */
    public final void parseCategories(boolean forceRefresh, JSONObject json, Callback callback) {
        try {
            String version = json.getString("version");
            HotCategories categories = HotCategories.fromJson(json.getJSONArray("categories"));
            // city_list is optional: when absent the CityList stays null, while an empty array
            // still yields a CityList with no entries.
            JSONArray cityListArray = json.optJSONArray("city_list");
            CityList cityList = null;
            if (cityListArray != null) {
                List<CityEntry> cities = new ArrayList<>();
                if (cityListArray.length() > 0) {
                    for (int i = 0; i < cityListArray.length(); ++i) {
                        CityEntry cityEntry = CityEntry.fromJson(cityListArray.getJSONObject(i));
                        cities.add(cityEntry);
                    }
                }
                cityList = new CityList(cities);
            }
            // A missing cur_city_id yields null rather than an empty string.
            String selectedCityId = json.optString("cur_city_id", null);
            List<HotCategoryItem> items = new ArrayList<>();
            for (HotCategory category : categories.categories) {
                // Each category becomes an item whose final flag starts as false.
                items.add(new HotCategoryItem(category.id, category.name, category.iconUrl, false));
            }
            ((CategoryListProvider.ResultCallback) callback).onResult(forceRefresh, version, items, cityList,
                    selectedCityId);
        } catch (JSONException e) {
            ((CategoryListProvider.ResultCallback) callback).onResult(forceRefresh, null, null, null, null);
        }
    }
}
