package unnamed;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives a JSON response. onHeaders or onBody returning true means the callback has handled
 * the response there and no JSON follows.
 */
public abstract class JsonCallback {
    public boolean onHeaders(HttpResponse response) throws IOException {
        return false;
    }

    public boolean onBody(HttpResponse response) {
        return false;
    }

    public abstract void onSuccess(HttpResponse response, JSONObject json) throws JSONException;

    public abstract void onFailure(boolean z, String message);
}
