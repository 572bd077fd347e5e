/*
 * Reads the device id from a JSON reply and hands it to a callback, or hands over null when the
 * request fails.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceIdResponseHandler extends JsonCallback {
    public final DeviceIdManager.DeviceIdCallback callback;

    public DeviceIdResponseHandler(DeviceIdManager manager, DeviceIdManager.DeviceIdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(HttpResponse httpResponse, JSONObject json) throws JSONException {
        // getString throws when "device_id" is missing, and an empty value also throws, so success
        // reaches the callback only with a non-empty id.
        String deviceId = json.getString("device_id");
        if (TextUtils.isEmpty(deviceId)) {
            throw new JSONException("device id can't be empty");
        }
        this.callback.onResult(deviceId);
    }

    @Override
    public void onFailure(boolean isReachable, String failureMessage) {
        this.callback.onResult(null);
    }
}
