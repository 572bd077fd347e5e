package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the JSON answer to a post request to its callback, with the details of the ad unit.
 */
public class PostResponseHandler extends JsonCallback {
   public final PostCallback callback;
   public final AdUnitInfo unitInfo;

   public PostResponseHandler(ApiRequestBuilder builder, PostCallback callback, AdUnitInfo unitInfo) {
      this.callback = callback;
      this.unitInfo = unitInfo;
   }

   @Override
   public void onSuccess(HttpResponse response, JSONObject json) throws JSONException {
      PostCallback callback = this.callback;
      ContentResponse content = ContentResponse.parse(json);
      Payload details = this.unitInfo.details;
      ((CommentPoster.Callback)callback).onResult(content, details);
   }

   @Override
   public void onFailure(boolean networkError, String message) {
      ((CommentPoster.Callback)this.callback).sendFakeEvent();
   }
}
