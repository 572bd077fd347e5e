package com.facebook.ads.redexgen.device;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import com.facebook.ads.redexgen.X._06;
import com.facebook.ads.redexgen.X._0c;

public final class PowerStateProvider extends _0c {
    private final PowerManager powerManager;

    public PowerStateProvider(Context context) {
        this.powerManager = (PowerManager) context.getSystemService("power");
    }

    private void logDeviceIdle() {
        if (this.powerManager != null) {
            if (_0c.B >= Build.VERSION_CODES.M) {
                A("device_idle", this.powerManager.isDeviceIdleMode(), true);
            } else {
                A("device_idle", "pinkypieunknownpinkypie", false);
            }
        } else {
            A("device_idle", "error", false);
        }
    }

    private void logDisplayActive() {
        Boolean isInteractive = isInteractive();
        if (isInteractive != null) {
            A("display_active", isInteractive, true);
        } else {
            A("display_active", "error", false);
        }
    }

    private void logPowerSaveMode() {
        if (this.powerManager != null) {
            if (_0c.B >= Build.VERSION_CODES.LOLLIPOP) {
                A("power_safe_mode", this.powerManager.isPowerSaveMode(), true);
            } else {
                A("power_safe_mode", "pinkypieunknownpinkypie", false);
            }
        } else {
            A("power_safe_mode", "error", false);
        }
    }

    @_06
    private Boolean isInteractive() {
        return (this.powerManager != null
                && _0c.B > Build.VERSION_CODES.KITKAT_WATCH)
                ? Boolean.valueOf(this.powerManager.isInteractive()) : null;
    }

    public final void collectAll() {
        logDeviceIdle();
        logDisplayActive();
        logPowerSaveMode();
    }
}
