/*
 * Collects client details as string entries in one JSON object; a put that throws JSONException,
 * such as one with a null name, is logged and skipped rather than thrown.
 */
package unnamed;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Строитель дополнительной информации о клиенте
 */
public class ClientInfoBuilder {

    public JSONObject info = new JSONObject();

    public final void appendInfo(String name, String value) {
        try {
            info.put(name, value);
        } catch (JSONException e) {
            Log.e("ClientInfoBuilder", "JSONException when appendInfo()", e);
        }
    }
}
