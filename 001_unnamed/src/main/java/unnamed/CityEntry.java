package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A city that local news can be followed for.
 */
public class CityEntry {
    public final String id;
    public final String indexName;
    public final String displayName;
    public final String logoUrl;

    public CityEntry(String id, String indexName, String displayName, String logoUrl) {
        this.id = id;
        this.indexName = indexName;
        this.displayName = displayName;
        this.logoUrl = logoUrl;
    }

    public static CityEntry fromJson(JSONObject json) throws JSONException {
        return new CityEntry(json.getString("id"), json.optString("index_name", null),
                json.optString("display_name", null), json.optString("logo_url", null));
    }
}
