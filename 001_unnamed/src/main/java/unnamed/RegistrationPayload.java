/*
 * Holds a registration type and three identifier strings and serializes them into one JSON object
 * string.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationPayload {

    public final Registration.Type type;
    public final String fid;
    public final String sid;
    public final String deviceId;

    public RegistrationPayload(Registration.Type type, String fid, String sid, String deviceId) {
        this.type = type;
        this.fid = fid;
        this.sid = sid;
        this.deviceId = deviceId;
    }

    public String toJsonString() throws JSONException {
        final JSONObject json = new JSONObject();

        // A NONE type leaves out the type key entirely; the three identifiers are put under their
        // fixed keys unconditionally.
        if (type != Registration.Type.NONE) {
            json.put("type", type.value);
        }
        json.put("fid", fid);
        json.put("sid", sid);
        json.put("device_id", deviceId);

        return json.toString();
    }
}
