/*
 * Records four lock-screen booleans from the KeyguardManager, each gated on the API level that
 * added its query. If the manager is missing, the key gets "error". If the platform is too old, it
 * gets the marker string with a false flag, so the two cases stay distinguishable. collect runs
 * the four checks in a fixed order.
 */
package com.facebook.ads.redexgen.device;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

public final class KeyguardStateCollector extends DeviceInfoCollector {
    private final KeyguardManager keyguardManager;

    public KeyguardStateCollector(Context context) {
        // getSystemService may return null here. Every method checks the field before use rather
        // than failing in the constructor.
        this.keyguardManager = (KeyguardManager) context.getSystemService("keyguard");
    }

    private void addDeviceLocked() {
        if (this.keyguardManager != null) {
            // isDeviceLocked exists from API 22, so older devices never call it.
            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                add("device_locked", this.keyguardManager.isDeviceLocked(), true);
            } else {
                add("device_locked", "pinkypieunknownpinkypie", false);
            }
        } else {
            add("device_locked", "error", false);
        }
    }

    private void addDeviceSecure() {
        if (this.keyguardManager != null) {
            // isDeviceSecure exists from API 23.
            if (sdkVersion >= Build.VERSION_CODES.M) {
                add("device_secure", this.keyguardManager.isDeviceSecure(), true);
            } else {
                add("device_secure", "pinkypieunknownpinkypie", false);
            }
        } else {
            add("device_secure", "error", false);
        }
    }

    private void addKeyguardLocked() {
        if (this.keyguardManager != null) {
            // The keyguard queries exist from API 16, a lower gate than the device queries above.
            if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                add("keyguard_locked", this.keyguardManager.isKeyguardLocked(), true);
            } else {
                add("keyguard_locked", "pinkypieunknownpinkypie", false);
            }
        } else {
            add("keyguard_locked", "error", false);
        }
    }

    private void addKeyguardSecure() {
        if (this.keyguardManager != null) {
            if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                add("keyguard_secure", this.keyguardManager.isKeyguardSecure(), true);
            } else {
                add("keyguard_secure", "pinkypieunknownpinkypie", false);
            }
        } else {
            add("keyguard_secure", "error", false);
        }
    }

    public final void collect() {
        addDeviceLocked();
        addDeviceSecure();
        addKeyguardLocked();
        addKeyguardSecure();
    }
}
