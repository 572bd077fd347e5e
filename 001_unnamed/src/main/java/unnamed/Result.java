/*
 * Wraps a value together with an error description, but the constructor keeps only the value, and
 * ErrorInfo keeps neither its code nor its message. ErrorInfo.fromJson requires an int "code",
 * throwing JSONException without it, and treats "message" as optional.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class Result<T> {

    public final T value;

    public Result(ErrorInfo error, T value) {

        this.value = value;
    }

    public static class ErrorInfo {

        public ErrorInfo(int code, String message) {
        }

        public static ErrorInfo fromJson(JSONObject errorInfoJson) throws JSONException {
            return new ErrorInfo(
                    errorInfoJson.getInt("code"),
                    errorInfoJson.optString("message"));
        }
    }
}
