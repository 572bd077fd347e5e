/*
 * Records the app's process importance, the device's input and OpenGL ES configuration and, when
 * the constructor flag asks for it, total RAM in mebibytes, all through ActivityManager. One
 * RunningAppProcessInfo is created in the constructor and refilled in place by getMyMemoryState on
 * each importance read. Missing services and older API levels record "error" or the fixed marker
 * string with false, but readMemory has no such fallback. collect reads importance, then
 * configuration, then memory only if includeMemory is true.
 */
package com.facebook.ads.redexgen.device;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

public final class RunningAppInfoProvider extends DeviceInfoCollector {
    private final Context context;
    private final RunningAppProcessInfo processInfo;
    private final boolean includeMemory;

    public RunningAppInfoProvider(Context context, boolean includeMemory) {
        this.processInfo = new RunningAppProcessInfo();
        this.context = context;
        this.includeMemory = includeMemory;
    }

    /**
     * Appends current importance of the app to output object for API level
     * >= 16.
     */
    private void readImportance() {
        if (apiLevel >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            final Integer appImportance = getAppImportance();
            if (appImportance != null) {
                record("app_importance", appImportance, true);
                // IMPORTANCE_FOREGROUND (100) and IMPORTANCE_VISIBLE (200) both count as visible,
                // but only 100 counts as foreground. For example, importance 200 gives app_visible
                // true and app_foreground false, while 125 (a foreground service) gives false for
                // both.
                final boolean appVisible = appImportance == RunningAppProcessInfo
                        .IMPORTANCE_FOREGROUND ||
                        appImportance == RunningAppProcessInfo
                        .IMPORTANCE_VISIBLE;
                // app is visible if running a foreground or visible process
                record("app_visible", appVisible, true);
                // app is considered as foreground if running foreground process
                final boolean appForeground =
                        appImportance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                record("app_foreground", appForeground, true);

            } else {
                record("app_importance", "error", false);
                record("app_visible", "error", false);
                record("app_foreground", "error", false);
            }
        } else {
            record("app_importance", "pinkypieunknownpinkypie", false);
            record("app_visible", "pinkypieunknownpinkypie", false);
            record("app_foreground", "pinkypieunknownpinkypie", false);
        }
    }

    /**
     * API 16 and above.
     */
    @MinApiLevel
    private Integer getAppImportance() {
        // processInfo is final and assigned in the constructor, so the null test cannot fail.
        // getMyMemoryState overwrites that shared object each time, so the importance returned is
        // always the latest reading.
        if (apiLevel >= android.os.Build.VERSION_CODES.JELLY_BEAN && processInfo != null) {
            ActivityManager.getMyMemoryState(processInfo);
            return processInfo.importance;
        }

        return null;
    }

    /**
     * Current device configuration, which is retrieved using getDeviceConfigurationInfo
     * method from the
     * {@link ActivityManager}
     */
    private void readConfiguration() {
        final ActivityManager activityManager = (ActivityManager)context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            final ConfigurationInfo configurationInfo = activityManager
                    .getDeviceConfigurationInfo();

            if (configurationInfo != null) {
                // getGlEsVersion gives the version as text, such as "3.2", taken from the device's
                // reported OpenGL ES support.
                record("open_gles_version", configurationInfo.getGlEsVersion(), true);
                record("keyboard_kind", configurationInfo.reqNavigation, true);
                record("input_preference", configurationInfo.reqKeyboardType, true);
                record("touchscreen_kind", configurationInfo.reqTouchScreen, true);
            } else {
                record("open_gles_version", "error", false);
                record("keyboard_kind", "error", false);
                record("input_preference", "error", false);
                record("touchscreen_kind", "error", false);
            }

        } else {
            record("open_gles_version", "error", false);
            record("keyboard_kind", "error", false);
            record("input_preference", "error", false);
            record("touchscreen_kind", "error", false);
        }
    }

    private void readMemory() {
        final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        final ActivityManager activityManager = (ActivityManager)context
                .getSystemService(Context.ACTIVITY_SERVICE);

        activityManager.getMemoryInfo(memoryInfo);

        // totalMem is in bytes. Dividing by 1024 twice gives whole mebibytes, truncated, so
        // 3,221,225,472 bytes becomes 3072.
        record("device_total_memory", memoryInfo.totalMem / 1024 / 1024, true);
    }

    public final void collect() {
        this.readImportance();
        this.readConfiguration();

        if (includeMemory) {
            this.readMemory();
        }
    }
}
