package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A feedback reason offered for an article or post. title and description are what the user sees;
 * an entry without a title takes free text. value holds what the user typed and content any extra
 * data the server sent with the reason; both go back with the id when the feedback is sent.
 */
public class FeedbackEntry {
    public final String id;
    public final String value;
    public final String content;
    public String title;
    public String description;

    public FeedbackEntry(String id, String value, String content) {
        this.id = id;
        this.value = value;
        this.content = content;
    }

    public static FeedbackEntry fromJson(JSONObject json) throws JSONException {
        FeedbackEntry entry = new FeedbackEntry(json.getString("id"),
                json.optString("value", null), json.optString("content", null));
        entry.title = json.optString("title", null);
        entry.description = json.optString("description", null);
        return entry;
    }

    public static JSONObject toJson(FeedbackEntry entry) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", entry.id);
        if (!TextUtils.isEmpty(entry.value)) {
            json.put("value", entry.value);
        }
        if (!TextUtils.isEmpty(entry.content)) {
            json.put("content", entry.content);
        }
        if (!TextUtils.isEmpty(entry.title)) {
            json.put("title", entry.title);
        }
        if (!TextUtils.isEmpty(entry.description)) {
            json.put("description", entry.description);
        }
        return json;
    }
}
