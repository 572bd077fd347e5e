package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentResponse extends ApiResponse<ContentItem> {

    public ContentResponse(ApiResponse.Result result, ContentItem content) {
        super(result, content);
    }

    /**
     * "id" is required and throws if absent; "parent_id" may be null; "final_content" defaults to
     * an empty string.
     */
    public static ContentResponse parse(JSONObject json) throws JSONException {
        ApiResponse.Result result = ApiResponse.Result.fromJson(json.getJSONObject("result"));
        JSONObject content = json.getJSONObject("content");

        return new ContentResponse(result, new ContentItem(
                content.getString("id"),
                content.optString("parent_id", null),
                content.optString("final_content")
        ));
    }
}
