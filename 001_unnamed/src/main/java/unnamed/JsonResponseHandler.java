/*
 * Turns an HTTP response body into a JSONObject for a JsonCallback, optionally requiring the body
 * to start with a fixed prefix and stripping it first. Prefix and parse failures go to the
 * callback's onError.
 */
package unnamed;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseHandler implements Request.ResponseHandler {

    /**
     * Returns false only when there is no body. A prefix mismatch or bad JSON is reported to
     * onError and returns true. A parsed body returns whatever onJson returns. Example: with
     * prefix "abc", the body "abc{}" is parsed as "{}".
     */
    public boolean handleResponse(HttpResponse response)
                throws IOException {
            byte[] body = response.getBody();
            if (body == null) return false;

            // Decodes the bytes with the platform default charset.
            String text = new String(body);
            if (prefix != null) {
                if (text.startsWith(prefix)) {
                    text = text.substring(prefix.length());
                } else {
                    callback.onError(false, "Mismatched prefix");
                    return true;
                }
            }

            try {
                JSONObject json = new JSONObject(text);
                // onBodyReceived runs before onJson and only after parsing has succeeded. A
                // JSONException thrown by onJson is also caught below.
                callback.onBodyReceived(response);
                return callback.onJson(json);
            } catch (JSONException ex) {
                String message = BuilderUtil.newBuilderStr("Invalid JSON in response: ")
                        .append(ex.getMessage()).toString();
                callback.onError(false, message);
                return true;
            }
        }

    public abstract static class JsonCallback {
        public void onBodyReceived(HttpResponse response) {};

        public abstract void onError(boolean newDisconnect,String message);

        public abstract boolean onJson(JSONObject json)
                            throws JSONException;
    }

    public final String prefix;

    public final JsonCallback callback;

    public JsonResponseHandler(JsonCallback cb) {
        this.callback = cb;
        this.prefix = null;
    }

    public JsonResponseHandler(JsonCallback cb, String prefix) {
        this.callback = cb;
        this.prefix = prefix;
    }

    @Override
    public void onError(boolean retry, String message) {
        callback.onError(retry, message);
    }


}
