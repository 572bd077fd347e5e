package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model for a "slide" object holding a list of nested parsed objects, with a parser registered
 * under that type name.
 */
public class SlideModel implements InstaObject {

    public List<?> items;

    public SlideModel(String type, String subtype, List<?> items) {
        this.items = items;
    }

    public static SlideModel fromJson(JSONObject json) throws JSONException {
        // type and subtype fall back to empty strings when absent, and neither is stored in the
        // model.
        String type = json.optString("type");
        String subtype = json.optString("subtype");
        List<InstaObject> items = new ArrayList<>();
        JSONArray itemsJson = json.optJSONArray("items");
        // A missing or empty "items" array returns null. If every item fails to parse, a model
        // with an empty list is still returned.
        if (itemsJson != null && itemsJson.length() > 0) {
            for (int i = 0; i < itemsJson.length(); i++) {
                JSONObject item = itemsJson.optJSONObject(i);
                InstaObject modelFromJson = InstaManager.getInstance().parseObject(item);
                // Entries the manager cannot parse come back null and are dropped, so item
                // positions may shift.
                if (modelFromJson != null) {
                    items.add(modelFromJson);
                }
            }
            return new SlideModel(type, subtype, items);
        }
        return null;
    }

    public static final Parser.TypedParser<SlideModel> parser =
            new Parser.TypedParser<SlideModel>() {
                @Override
                public SlideModel parse(JSONObject json) throws JSONException {
                    return fromJson(json);
                }

                @Override
                public String getType() {
                    return "slide";
                }
            };

}
