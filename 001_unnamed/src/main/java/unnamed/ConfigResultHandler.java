package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the fetched ad config to the fetcher's callback: the response body when it parses as a
 * JSON object, else the default value. Held by the request until it ends.
 */
public class ConfigResultHandler implements OnResultCallback<String> {
    public interface Parser {
        String parse(String body);
    }

    // No fetched config: the callback gets null and keeps the config it has.
    public static final String defaultValue = null;

    public final OnResultCallback<String> callback;
    public final Parser parser;
    public final String fallback;
    public int refCount;

    public ConfigResultHandler(OnResultCallback<String> callback, Parser parser, String fallback) {
        this.callback = callback;
        this.parser = parser;
        this.fallback = fallback;
    }

    public static String parseResult(String body) {
        if (body == null) {
            return null;
        }
        try {
            new JSONObject(body);
            return body;
        } catch (JSONException e) {
            return null;
        }
    }

    public void retain() {
        refCount++;
    }

    @Override
    public void onResult(String body) {
        String parsed = parser.parse(body);
        callback.onResult(parsed != null ? parsed : fallback);
    }
}
