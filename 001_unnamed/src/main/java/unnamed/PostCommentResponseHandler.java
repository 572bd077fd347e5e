/*
 * Turns the JSON reply to a comment post into a callback. Success parses a ContentResponse and
 * passes it with settings.details. Failure calls sendFakeEvent, whatever the reason or the
 * temporary flag.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class PostCommentResponseHandler extends JsonCallback {
  public final PostCallback callback;
  public final AdUnitInfo settings;

  public PostCommentResponseHandler(ApiRequestBuilder request,
      PostCallback callback, AdUnitInfo settings) {
    this.callback = callback;
    this.settings = settings;
  }

  @Override
  public void onSuccess(HttpResponse  response, JSONObject json)
      throws JSONException {
    // callback must be a CommentPoster.Callback, or the cast throws ClassCastException.
    ContentResponse result = ContentResponse.parse(json);
    ((CommentPoster.Callback) callback).onResult(result, settings.details);
  }

  @Override
  public void onFailure(boolean temporaryFailure, String reason) {
    ((CommentPoster.Callback) callback).sendFakeEvent();
  }
}
