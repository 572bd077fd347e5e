package unnamed;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the build server is told about the installed app: its package, signing certificate and
 * version code.
 */
public class BuildRequestBody {
    public final String packageName;
    public final byte[] certificate;
    public final int versionCode;

    public BuildRequestBody(String packageName, byte[] certificate, int versionCode) {
        this.packageName = packageName;
        this.certificate = certificate;
        this.versionCode = versionCode;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("package", packageName);
        json.put("certificate", Base64.encodeToString(certificate, Base64.NO_WRAP));
        json.put("version_code", versionCode);
        return json;
    }
}
