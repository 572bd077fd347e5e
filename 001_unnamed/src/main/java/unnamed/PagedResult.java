/*
 * Holds the paging footer of a list response, read from JSON by PARSER.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class PagedResult {
    public static final Parser<PagedResult> PARSER = new Parser<PagedResult>() {
        @Override
        public PagedResult parse(JSONObject object) throws JSONException {
            // A missing has_more gives false, and a missing total_count gives 0. optString yields
            // an empty string when next_id is absent. The total count reaches the constructor but
            // is not stored.
            return new PagedResult(object.optBoolean("has_more", false), object.optString("next_id"), object.optInt("total_count", 0));
        }
    };
    public final boolean hasMore;
    public final String nextId;

    public PagedResult(boolean hasMore, String nextId, int totalCount) {
        super();
        this.hasMore = hasMore;
        this.nextId = nextId;
    }
}
