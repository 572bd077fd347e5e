package com.facebook.ads.redexgen.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.ads.internal.api.AdSettingsApi;
import com.facebook.ads.internal.settings.AdInternalSettings;
import com.facebook.ads.internal.util.process.ProcessUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.UUID;

/**
 * Decides whether ads run in test mode, checked in a fixed order from cheapest to costliest.
 */
public final class AdSettingsImpl implements AdSettingsApi {
    private static final String TAG = AdInternalSettings.class.getSimpleName();

    /** Devices to treat as test devices by default. **/
    private static final Collection<String> TEST_DEVICE_PRODUCTS = new HashSet<String>();

    static {
        // Matched exactly against Build.PRODUCT, so values are case-sensitive.
        TEST_DEVICE_PRODUCTS.add("pinkypiesdkpinkypie");

        TEST_DEVICE_PRODUCTS.add("pinkypiegoogle_sdkpinkypie");

        TEST_DEVICE_PRODUCTS.add("pinkypievbox86ppinkypie");

        TEST_DEVICE_PRODUCTS.add("vbox86tp");
    }

    /**
     * Whether the device hash has been logged.
     */
    private static volatile boolean testHashLogged = false;

    /**
     * Logs the device hash once.
     */
    private static void logDeviceHash(String deviceHash) {
        if (!testHashLogged) {
            testHashLogged = true;

            Log.d(TAG, "Test mode device hash: " + deviceHash);
            Log.d(TAG, "When testing your app with Facebook's ad units you must specify the device"
                    + " hashed ID to ensure the delivery of test ads, add the following code before"
                    + " loading an ad: AdSettings.addTestDevice(\""
                    + deviceHash
                    + "\");");
        }
    }

    @Override
    public final boolean isTestMode(Context context) {
        // Settings flags win before any device lookup or preference I/O.
        if (AdInternalSettings.isDebugBuild() || AdInternalSettings.isExplicitTestMode()) {
            return true;
        }

        // Known test device products
        if (TEST_DEVICE_PRODUCTS.contains(Build.PRODUCT)) {
            return true;
        }

        // The device ID hash is cached in the settings bundle.
        String deviceIdHash = AdInternalSettings.sSettingsBundle.getString(
                "STR_DEVICE_ID_HASH_KEY", null);
        // The bundle acts as an in-memory cache, so preferences are read at most once while the
        // cached value lasts.
        if (deviceIdHash == null) {
            // The preference file name is per process, so different processes can hold different
            // ids.
            String prefsName = ProcessUtils.getProcessSpecificName("FBAdPrefs",
                    context);
            SharedPreferences fbAdPrefs = context.getSharedPreferences(
                    prefsName,
                    Context.MODE_PRIVATE);
            deviceIdHash = fbAdPrefs.getString("deviceIdHash", null);
            // isEmpty also replaces a stored empty string, not only a missing one.
            if (TextUtils.isEmpty(deviceIdHash)) {
                // None stored yet - create an ID for this device and save it.
                deviceIdHash = UUID.randomUUID().toString();
                fbAdPrefs.edit().putString("deviceIdHash", deviceIdHash).apply();
            }

            AdInternalSettings.sSettingsBundle.putString(
                    "STR_DEVICE_ID_HASH_KEY", deviceIdHash);
        }

        // The id compared is a random per-install UUID, so it changes after reinstall or a data
        // clear.
        if (AdInternalSettings.getTestDevicesList().contains(deviceIdHash)) {
            // Matched the device hash in the list of test devices
            return true;
        }

        // For developers convenience log the hashed DeviceId.
        logDeviceHash(deviceIdHash);

        // Didn't find our deviceId in the list of explicitly defined Test devices
        return false;
    }

    public final void turnOnDebugger() {
        AdDebugHelper.enableDebugger();
    }
}
