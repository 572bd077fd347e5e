/*
 * Parses a JSON reply into a Result holding a PostedComment, with error info taken from "result"
 * and the comment from "content".
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentResponse extends Result<PostedComment> {

    public ContentResponse(Result.ErrorInfo result, PostedComment content) {
        super(result, content);
    }

    public static ContentResponse parse(JSONObject json) throws JSONException {
        Result.ErrorInfo result = Result.ErrorInfo.fromJson(json.getJSONObject("result"));
        JSONObject content = json.getJSONObject("content");

        // A missing or null parent_id becomes null, and a missing final_content becomes an empty
        // string; a missing id, result or content throws JSONException.
        return new ContentResponse(result, new PostedComment(
                content.getString("id"),
                content.isNull("parent_id") ? null : content.optString("parent_id", null),
                content.optString("final_content")
        ));
    }
}
