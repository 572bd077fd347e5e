/*
 * Gathers facts about the host application and hands each one to the inherited record method under
 * a string key. The facts come from the ApplicationInfo fetched once in the constructor and from a
 * per-install identifier kept in SharedPreferences. collect runs the readers in a fixed order and
 * ends with the timestamp, so "ts" is taken after the preferences read. Values actually read are
 * recorded with true. On older API levels the version-gated fields get the fixed marker string
 * with false instead.
 */
package com.facebook.ads.redexgen.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import java.util.UUID;

public final class AppInfoProvider extends DeviceInfoCollector {
    private final Context context;
    private final ApplicationInfo applicationInfo;

    public AppInfoProvider(Context context) {
        this.context = context;
        this.applicationInfo = context.getApplicationInfo();

    }

    private void readAppFlags() {
        record("app_flags", this.applicationInfo.flags, true);
    }


    /**
     * Different data about app stored in applicationInfo.
     */
    private void readAppDetails() {
        record("target_sdk_version", applicationInfo.targetSdkVersion, true);
        record("app_data_dir", applicationInfo.dataDir, true);
        record("app_process_name", applicationInfo.processName, true);
        record("app_source_dir", applicationInfo.sourceDir, true);
        record("app_task_affinity", applicationInfo.taskAffinity, true);
        record("app_theme", applicationInfo.theme, true);

        // deviceProtectedDataDir and minSdkVersion exist on ApplicationInfo from API 24, hence the
        // check is strictly above M (23).
        if (apiLevel > android.os.Build.VERSION_CODES.M) {
            record("device_protected_data_dir", applicationInfo.deviceProtectedDataDir, true);
            record("min_sdk_version", applicationInfo.minSdkVersion, true);
        } else {
            record("device_protected_data_dir", "pinkypieunknownpinkypie", false);
            record("min_sdk_version", "pinkypieunknownpinkypie", false);
        }

        // ApplicationInfo.category was added in API 26, hence strictly above N_MR1 (25).
        if (apiLevel > android.os.Build.VERSION_CODES.N_MR1) {
            record("app_category", applicationInfo.category, true);
        } else {
            record("app_category", "pinkypieunknownpinkypie", false);
        }
    }

    private void readDebuggable() {
        // The mask isolates one bit: flags 0x2 give 2 and true, while any value without that bit
        // gives 0 and false.
        record("app_debuggable", (this.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE)
                != 0, true);
    }

    /**
     * True if the application is persistent.
     *
     * @see ApplicationInfo#FLAG_PERSISTENT
     */
    private void readPersistent() {
        record("persistent", (this.applicationInfo.flags & ApplicationInfo.FLAG_PERSISTENT)
                != 0, true);
    }

    /**
     * Current time in milliseconds since midnight, January 1, 1970 UTC.
     */
    private void readTimestamp() {
        record("ts", System.currentTimeMillis(), true);
    }

    /**
     * A unique identifier for the app, unique per install.
     */
    private void readWoSsid() {
        final SharedPreferences prefs =
                context.getSharedPreferences("wo_pref_store", Context.MODE_PRIVATE);
        String woSsid = prefs.getString("wo_pref_store_key", null);

        // Only the first call on an install creates the UUID, and later calls read the saved one.
        // The recorded wo_ssid therefore stays the same until the app's data is cleared. apply
        // writes asynchronously, so the new value is recorded before the write has necessarily
        // reached disk.
        if (woSsid == null) {
            woSsid = UUID.randomUUID().toString();
            prefs.edit().putString("wo_pref_store_key", woSsid).apply();
        }

        record("wo_ssid", woSsid, true);
    }

    public final void collect() {
        this.readDebuggable();
        this.readPersistent();
        this.readAppFlags();
        this.readAppDetails();

        this.readWoSsid();
        this.readTimestamp();
    }
}
