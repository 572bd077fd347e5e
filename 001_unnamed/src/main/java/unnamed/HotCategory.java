package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One hot category the news server lists: shown in the category list by id, name and icon, and
 * as a hot news tab by its sub-page, tab name and tab flag.
 */
public class HotCategory {
    public final String id;
    public final String name;
    public final String iconUrl;
    public final String subPage;
    public final String tabName;
    public final boolean tabExtra;

    public HotCategory(String id, String name, String iconUrl, String subPage, String tabName,
            boolean tabExtra) {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
        this.subPage = subPage;
        this.tabName = tabName;
        this.tabExtra = tabExtra;
    }

    public static HotCategory fromJson(JSONObject json) throws JSONException {
        return new HotCategory(json.getString("id"), json.getString("name"),
                json.optString("icon_url", null), json.optString("sub_page", ""),
                json.optString("tab_name", ""), json.optBoolean("tab_extra"));
    }
}
