/*
 * Pairs a news id with an entry id and writes them as a JSON object under news_id and entry_id.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsEntryRef {

    public final String newsId;
    public final String entryId;

    public NewsEntryRef(String newsId, String entryId) {
        this.newsId = newsId;
        this.entryId = entryId;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("news_id", newsId);
        result.put("entry_id", entryId);
        return result;
    }
}
