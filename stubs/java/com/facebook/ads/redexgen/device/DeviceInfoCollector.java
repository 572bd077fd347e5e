// Stand-in for the Audience Network SDK's device signal collector base, the named form of _0c.
package com.facebook.ads.redexgen.device;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;

import com.facebook.ads.redexgen.X._0c;

public abstract class DeviceInfoCollector extends _0c {
    public static final String TAG = "DeviceInfoCollector";
    public static final int sdkVersion = B;
    public static final int apiLevel = B;

    public final void record(String key, Object value, boolean valid) {
        A(key, value, valid);
    }

    public final void add(String key, Object value, boolean valid) {
        A(key, value, valid);
    }

    public final void addValue(String key, Object value, boolean valid) {
        A(key, value, valid);
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressWarnings("MissingPermission")
    public static boolean isBluetoothEnabled(Context context) {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter != null && adapter.isEnabled();
        } catch (SecurityException e) {
            return false;
        }
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        return manager != null && manager.isWifiEnabled();
    }
}
