/*
 * Builds JSON requests for the user login and logout endpoints and passes each to the client's
 * onItemAction, along with an AuthResponseHandler that reports to the caller's AuthCallback. Both
 * methods serialize their payload first; a JSONException goes to onError and nothing is sent.
 * baseUriBuilder assembles each request URI from a base URL.
 */
package unnamed;

import android.net.Uri;

import java.net.URL;

import org.json.JSONException;

public class AuthApi {
    public final DualSelectionCallback client;
    public final UserInfo environment;

    public static class ApiParseException extends Exception {
    }

    public interface AuthCallback {
        void onError(Exception e);

        void onSuccess(AuthResult result);
    }

    public AuthApi(DualSelectionCallback client, UserInfo environment) {
        this.client = client;
        this.environment = environment;
    }

    public void login(LoginPayload payload, AuthCallback callback) {
        String body;
        try {
            body = payload.toJsonString();
        } catch (JSONException e) {
            callback.onError(e);
            return;
        }
        // Login takes its base URL from the environment's endpoint override, while logout is given
        // its base URL by the caller.
        Uri uri = baseUriBuilder(this.environment.endpoint.overrideUrl).appendEncodedPath("api/v1/user/login").build();
        // The anonymous subclass keeps the default headers by calling super first, then adds the
        // mobile client header to login requests only.
        JsonRequest request = new JsonRequest(uri.toString(), "application/json", body) {
            @Override
            public void configureHeaders(RequestHeaders headers) {
                super.configureHeaders(headers);
                headers.setHeader("X-Mobile-Client", "3");
            }
        };
        this.client.onItemAction(request, new AuthResponseHandler(this, callback));
    }

    public void logout(URL url, String token, RegistrationPayload registrationPayload, AuthCallback authCallback) {
        String jsonString;
        try {
            jsonString = registrationPayload.toJsonString();
        } catch (JSONException e) {
            authCallback.onError(e);
            return;
        }
        // The token is added with appendQueryParameter, so Uri.Builder encodes it in the query
        // string.
        Uri uri = baseUriBuilder(url).appendEncodedPath("api/v1/user/logout").appendQueryParameter("token", token).build();
        JsonRequest request = new JsonRequest(uri.toString(), "application/json", jsonString);
        this.client.onItemAction(request, new AuthResponseHandler(this, authCallback));
    }

    public static Uri.Builder baseUriBuilder(URL url) {
        return new Uri.Builder().scheme(url.getProtocol()).encodedAuthority(url.getAuthority()).encodedPath(url.getPath());
    }
}
