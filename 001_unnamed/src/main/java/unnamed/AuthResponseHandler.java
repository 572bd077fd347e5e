package unnamed;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Passes an auth reply to its callback; a failed request or a reply that is not a JSON object
 * goes to onError.
 */
public class AuthResponseHandler extends JsonCallback {
    public final AuthApi api;
    public final AuthApi.AuthCallback callback;

    public AuthResponseHandler(AuthApi api, AuthApi.AuthCallback callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public void onSuccess(HttpResponse response, JSONObject json) {
        if (json == null) {
            callback.onError(new AuthApi.ApiParseException());
            return;
        }
        callback.onSuccess(new AuthResult(json.optString("token", null), json));
    }

    @Override
    public void onFailure(boolean cancelled, String message) {
        callback.onError(new IOException(message));
    }
}
