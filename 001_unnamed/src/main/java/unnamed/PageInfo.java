package unnamed;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The "page_info" of a paged response: whether there is a next page and the cursor that loads
 * it. The default has no next page.
 */
public class PageInfo implements Serializable {
    public final boolean hasMore;
    public final String cursor;

    public PageInfo() {
        this(false, null);
    }

    public PageInfo(boolean hasMore, String cursor) {
        this.hasMore = hasMore;
        this.cursor = cursor;
    }

    /**
     * A missing has_more is false and a missing next_id an empty string.
     */
    public static PageInfo fromJson(JSONObject json) {
        return new PageInfo(json.optBoolean("has_more", false), json.optString("next_id"));
    }
}
