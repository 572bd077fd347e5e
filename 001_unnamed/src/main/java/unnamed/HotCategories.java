package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The hot categories the news server lists, in its order.
 */
public class HotCategories {
    public final List<HotCategory> categories;

    public HotCategories(List<HotCategory> categories) {
        this.categories = categories;
    }

    public static HotCategories fromJson(JSONArray json) throws JSONException {
        List<HotCategory> categories = new ArrayList<>(json.length());
        for (int i = 0; i < json.length(); i++) {
            categories.add(HotCategory.fromJson(json.getJSONObject(i)));
        }
        return new HotCategories(categories);
    }
}
