package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a category list answer: its version and the categories, each with an id and a name.
 */
public class CategoryResponseHandler extends JsonCallback {
    public final CategoryFetcher fetcher;
    public final CategoryFetcher.FetchCallback callback;

    public CategoryResponseHandler(CategoryFetcher fetcher, CategoryFetcher.FetchCallback callback) {
        this.fetcher = fetcher;
        this.callback = callback;
    }

    @Override
    public void onSuccess(HttpResponse response, JSONObject json) throws JSONException {
        String version = json.getString("version");
        JSONArray array = json.getJSONArray("categories");
        List<CategoryItem> categories = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            JSONObject category = array.getJSONObject(i);
            categories.add(new CategoryItem(category.getString("id"), category.optString("name", "")));
        }
        callback.onFetched(version, categories);
    }

    @Override
    public void onFailure(boolean cancelled, String message) {
        callback.onFetched(null, null);
    }
}
