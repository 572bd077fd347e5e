package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result status of a social API call: code 0 is success, negative codes are raised on this
 * side (no connection, setting not ready, bad response).
 */
public class ApiError {
    public static final Parser<ApiError> PARSER = new Parser<ApiError>() {
        @Override
        public ApiError parse(JSONObject json) throws JSONException {
            return new ApiError(json.getInt("code"), json.optString("message"));
        }
    };

    public final int code;
    public final String message;

    public ApiError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
