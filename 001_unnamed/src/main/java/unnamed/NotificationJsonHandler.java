/*
 * JSON callback for a notification count response: it reads has_new and msg_num from the content
 * object and forwards them, as a BooleanIntHolder, to CommentManager for the listener's target.
 * Any failure ends in the listener's onError.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationJsonHandler extends JsonCallback
{
    public final MessageCountCallback listener;
    
    public NotificationJsonHandler(final ApiRequestBuilder requestBuilder, final MessageCountCallback listener) {
        super();
        this.listener = listener;
    }
    
    @Override
    public void onSuccess(final HttpResponse httpResponse, final JSONObject jsonObject) throws JSONException {
        final MessageCountCallback listener = this.listener;
        final JSONObject content = jsonObject.optJSONObject("content");
        // optBoolean and optInt give false and 0 when a key is missing, so absent counts read as
        // nothing new.
        final BooleanIntHolder counts = new BooleanIntHolder(content.optBoolean("has_new"), content.optInt("msg_num"));
        CommentManager.forwardNumbers(listener.target, counts);
    }
    
    @Override
    public void onFailure(final boolean networkError, final String message) {
        // The network-error flag and the message are not passed on; every failure ends the same
        // way.
        this.listener.onError();
    }
}
