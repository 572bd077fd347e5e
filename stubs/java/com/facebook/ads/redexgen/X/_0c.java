// Stand-in for the Audience Network SDK's renamed base of the device signal collectors: every
// collector writes into the shared values and errors maps.
package com.facebook.ads.redexgen.X;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class _0c {
    public static final int B = Build.VERSION.SDK_INT;
    public static JSONObject values = new JSONObject();
    public static JSONObject errors = new JSONObject();

    /**
     * A value read without error goes to values, any other to errors.
     */
    public final void A(String key, Object value, boolean valid) {
        try {
            (valid ? values : errors).put(key, value);
        } catch (JSONException ignored) {
        }
    }

    /**
     * Whether the device has Bluetooth.
     */
    public static boolean C(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
    }

    /**
     * Whether the device has Wi-Fi.
     */
    public static boolean D(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI);
    }
}
