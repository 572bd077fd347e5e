/*
 * Records battery facts from the sticky ACTION_BATTERY_CHANGED broadcast, plus the current draw
 * read from BatteryManager. registerReceiver with a null receiver returns that broadcast without
 * registering anything. batteryPresent is shared state: it starts false and is set only by
 * readPresent. collect must therefore call readPresent first, or every extra-based reader records
 * the fixed marker string. When no sticky intent is returned, presence stays false and those
 * readers take the same fallback.
 */
package com.facebook.ads.redexgen.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public final class BatteryInfoProvider extends DeviceInfoCollector {
    private boolean batteryPresent;

    private Context context;
    private Intent batteryIntent;

    public BatteryInfoProvider(Context context) {
        this.context = context;
        this.batteryIntent = this.context.registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        this.batteryPresent = false;
    }

    /**
     * Reads the battery's current-now property, available from API 21.
     */
    private final void readCurrentNow() {
        if (apiLevel >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            final BatteryManager batteryManager =
                    (BatteryManager)context.getSystemService(Context.BATTERY_SERVICE);
            if (batteryManager != null) {
                // An unsupported property comes back from the platform as a fixed value rather
                // than an exception, and that value is still recorded with true.
                record("battery_current_now",
                        batteryManager.getIntProperty(
                                BatteryManager.BATTERY_PROPERTY_CURRENT_NOW),
                        true);
            } else {
                record("battery_current_now", "error", false);
            }
        } else {
            record("battery_current_now", "pinkypieunknownpinkypie", false);
        }
    }

    private final void readHealth() {
        if (batteryPresent && batteryIntent != null) {
            // Missing extras read as 0 here and in readStatus, readPlugged and readTemperature,
            // and that 0 is recorded with true.
            record("battery_health", batteryIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0),
                    true);
        } else {
            record("battery_health", "pinkypieunknownpinkypie", false);
        }
    }

    /**
     * Battery level from 0 to 100.
     */
    private final void readPercentage() {
        if (batteryPresent && batteryIntent != null) {
            final int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            final int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // A missing level reads as -1. A scale of 0 or less would make the division
            // meaningless, so either case records "error".
            if (level != -1 && scale > 0) {
                // Dividing as float keeps the fraction before scaling: level 3 with scale 4 gives
                // 0.75 * 100 = 75. The int cast then truncates, so level 2 with scale 3 (66.67) is
                // recorded as 66.
                final float batteryPercentage = (float)level / scale * 100;
                record("battery_percentage", (int)batteryPercentage, true);
            } else {
                record("battery_percentage", "error", false);
            }
        } else {
            record("battery_percentage", "pinkypieunknownpinkypie", false);
        }
    }

    private final void readStatus() {
        if (batteryPresent && batteryIntent != null) {
            record("battery_status",
                    batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, 0),
                    true);
        } else {
            record("battery_status", "pinkypieunknownpinkypie", false);
        }
    }

    private final void readTemperature() {
        if (batteryPresent && batteryIntent != null) {
            record("battery_temperature",
                    (float)batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10,
                    true);
        } else {
            record("battery_temperature", "pinkypieunknownpinkypie", false);
        }
    }

    private final void readPlugged() {
        if (batteryPresent && batteryIntent != null) {
            record("battery_plugged",
                    batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0),
                    true);
        } else {
            record("battery_plugged",
                    "pinkypieunknownpinkypie",
                    false);
        }
    }

    private final void readPresent() {
        if (batteryIntent != null) {
            // The default of true means a battery is treated as present unless the intent
            // explicitly says false.
            batteryPresent = batteryIntent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, true);
        }

        record("battery_present", batteryPresent, true);
    }

    public final void collect() {
        this.readPresent();
        this.readPlugged();
        this.readPercentage();
        this.readCurrentNow();
        this.readHealth();
        this.readStatus();
        this.readTemperature();
    }
}
