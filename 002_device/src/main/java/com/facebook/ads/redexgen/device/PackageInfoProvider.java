package com.facebook.ads.redexgen.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;

import com.facebook.ads.redexgen.X._06;
import com.facebook.ads.redexgen.X._0c;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.json.JSONArray;

public final class PackageInfoProvider extends _0c {
    private final Context context;
    private final PackageManager packageManager;
    @_06
    private final PackageInfo packageInfo;
    private final boolean hashApk;
    private final boolean collectServices;

    public PackageInfoProvider(Context context, boolean hashApk, boolean collectServices) {
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.packageInfo = loadPackageInfo(context);
        this.hashApk = hashApk;
        this.collectServices = collectServices;
    }

    private static String hashFile(File file) throws Exception {
        InputStream fileInputStream = null;
        String hash;
        try {
            fileInputStream = new BufferedInputStream(new FileInputStream(file), 1024);
            MessageDigest messageDigest = MessageDigest.getInstance("SHA256");
            byte[] bytes = new byte[1024];
            int read;
            do {
                read = fileInputStream.read(bytes);
                if (read > 0) {
                    messageDigest.update(bytes, 0, read);
                }
            } while (read != -1);
            hash = new BigInteger(1, messageDigest.digest()).toString(16);
        } catch (Throwable throwable) {
            if (fileInputStream != null) {
                fileInputStream.close();
            }
            throw throwable;
        }
        fileInputStream.close();
        return hash;
    }

    private void collectActivities() {
        JSONArray names = new JSONArray();
        try {
            ActivityInfo[] activities = this.packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            if (activities != null) {
                int limit = 100;
                if (activities.length < 100) {
                    limit = activities.length;
                }
                for (int i = 0; i < limit; i++) {
                    names.put(activities[i].name);
                }
                A("activities_count", activities.length, true);
                A("activities", names, true);
                return;
            }
            A("activities_count", "error", false);
            A("activities", "error", false);
        } catch (Exception e) {
            A("activities", "error", false);
            A("activities_count", "error", false);
        }
    }

    @SuppressLint({"CatchGeneralException"})
    private void collectApkHash() {
        try {
            ApplicationInfo applicationInfo = this.packageManager.getApplicationInfo(this.context.getPackageName(), 0);
            A("apk_hash", hashFile(new File(applicationInfo.sourceDir)), true);
        } catch (Exception e) {
            A("apk_hash", "error", false);
        }
    }

    private void collectInstaller() {
        // The looked-up installer is ignored; the Play Store package is always reported.
        this.packageManager.getInstallerPackageName(this.context.getPackageName());
        A("app_installer_package_name", "com.android.vending", true);
    }

    private void collectPublicPath() {
        try {
            A("app_public_path", this.packageManager.getApplicationInfo(this.context.getPackageName(), 0).publicSourceDir, true);
        } catch (Exception e) {
            A("app_public_path", "error", false);
        }
    }

    @SuppressLint({"CatchGeneralException"})
    private void collectServiceInfo() {
        JSONArray names = new JSONArray();
        try {
            ServiceInfo[] services = this.packageManager.getPackageInfo(this.context.getPackageName(), PackageManager.GET_SERVICES).services;
            if (services != null) {
                int limit = 100;
                if (services.length < 100) {
                    limit = services.length;
                }
                for (int i = 0; i < limit; i++) {
                    names.put(services[i].name);
                }
            }
            A("app_services_count", services.length, true);
            A("app_services", names, true);
        } catch (Exception e) {
            A("app_services", "error", false);
            A("app_services_count", "error", false);
        }
    }

    private void collectAppSize() {
        try {
            ApplicationInfo applicationInfo = this.packageManager.getApplicationInfo(this.context.getPackageName(), 0);
            if (applicationInfo != null) {
                File file = new File(applicationInfo.publicSourceDir);
                if (file != null) {
                    A("app_size", file.length(), true);
                    return;
                }
                A("app_size", "error", false);
                return;
            }
            A("app_size", "error", false);
        } catch (Exception e) {
            A("app_size", "error", false);
        }
    }

    private void collectCameras() {
        A("camera_rear", this.packageManager.hasSystemFeature("android.hardware.camera"), true);
        A("camera_front", this.packageManager.hasSystemFeature("android.hardware.camera.front"), true);
        A("camera_flash", this.packageManager.hasSystemFeature("android.hardware.camera.flash"), true);
    }

    private void collectSensorFeatures() {
        A("sensor_accelerometer", this.packageManager.hasSystemFeature("android.hardware.sensor.accelerometer"), true);
        A("sensor_barometer", this.packageManager.hasSystemFeature("android.hardware.sensor.barometer"), true);
        A("sensor_gyro", this.packageManager.hasSystemFeature("android.hardware.sensor.gyroscope"), true);
        A("sensor_compass", this.packageManager.hasSystemFeature("android.hardware.sensor.compass"), true);
        A("sensor_proximity", this.packageManager.hasSystemFeature("android.hardware.sensor.proximity"), true);
        if (_0c.B >= Build.VERSION_CODES.KITKAT) {
            A("sensor_step_count", this.packageManager.hasSystemFeature("android.hardware.sensor.stepcounter"), true);
        } else {
            A("sensor_step_count", "pinkypieunknownpinkypie", false);
        }
        if (_0c.B >= Build.VERSION_CODES.KITKAT) {
            A("sensor_step_detector", this.packageManager.hasSystemFeature("android.hardware.sensor.stepdetector"), true);
        } else {
            A("sensor_step_detector", "pinkypieunknownpinkypie", false);
        }
        if (_0c.B >= Build.VERSION_CODES.KITKAT_WATCH) {
            A("sensor_heart", this.packageManager.hasSystemFeature("android.hardware.sensor.heartrate"), true);
        } else {
            A("sensor_heart", "pinkypieunknownpinkypie", false);
        }
        if (_0c.B >= Build.VERSION_CODES.LOLLIPOP) {
            A("sensor_ambient_temperature", this.packageManager.hasSystemFeature("android.hardware.sensor.ambient_temperature"), true);
        } else {
            A("sensor_ambient_temperature", "pinkypieunknownpinkypie", false);
        }
        if (_0c.B >= Build.VERSION_CODES.M) {
            A("sensor_hifi", this.packageManager.hasSystemFeature("android.hardware.sensor.hifi_sensors"), true);
            return;
        }
        A("sensor_hifi", "pinkypieunknownpinkypie", false);
    }

    private void collectBluetoothLe() {
        A("bluetooth_le_present", this.packageManager.hasSystemFeature("android.hardware.bluetooth_le"), true);
    }

    private void collectBluetooth() {
        A("bluetooth_present", C(this.context), true);
    }

    @SuppressLint({"CatchGeneralException"})
    private void collectSdkVersion() {
        try {
            Class<?> cls = Class.forName("com.facebook.ads.internal.settings.AdSdkVersion");
            if (cls != null) {
                A("client_sdk_name", "com.facebook.ads.internal.settings.AdSdkVersion", true);
                Field declaredField = cls.getDeclaredField("BUILD");
                if (declaredField != null) {
                    A("client_sdk_code", String.valueOf(declaredField.get(cls)), true);
                    return;
                }
                return;
            }
            A("client_sdk_name", this.context.getPackageName(), true);
            A("client_sdk_code", String.valueOf(this.packageInfo.versionCode), true);
        } catch (Exception e) {
            A("client_sdk_name", this.context.getPackageName(), true);
            A("client_sdk_code", String.valueOf(this.packageInfo.versionCode), true);
        }
    }

    private void collectScreen() {
        if (_0c.B >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            A("screen_portrait", this.packageManager.hasSystemFeature("android.hardware.screen.portrait"), true);
            A("screen_landscape", this.packageManager.hasSystemFeature("android.hardware.screen.landscape"), true);
        } else {
            A("screen_portrait", "pinkypieunknownpinkypie", false);
            A("screen_landscape", "pinkypieunknownpinkypie", false);
        }
        if (_0c.B >= Build.VERSION_CODES.O) {
            A("activities_on_secondary_displays", this.packageManager.hasSystemFeature("android.software.activities_on_secondary_displays"), true);
        } else {
            A("activities_on_secondary_displays", "pinkypieunknownpinkypie", false);
        }
    }

    private void collectFbSdkVersion() {
        try {
            A("fb_sdk_version", this.packageManager.getPackageInfo(this.context.getPackageName(), PackageManager.GET_META_DATA).versionName, true);
        } catch (PackageManager.NameNotFoundException e) {
            A("fb_sdk_version", "error", false);
        }
    }

    private void collectNfc() {
        A("nfc", this.packageManager.hasSystemFeature("android.hardware.nfc"), true);
        if (_0c.B >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            A("usb_host", this.packageManager.hasSystemFeature("android.hardware.usb.host"), true);
        } else {
            A("usb_host", "pinkypieunknownpinkypie", false);
        }
        if (_0c.B >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            A("wifi_direct", this.packageManager.hasSystemFeature("android.hardware.wifi.direct"), true);
        } else {
            A("wifi_direct", "pinkypieunknownpinkypie", false);
        }
        if (_0c.B >= Build.VERSION_CODES.N) {
            A("ethernet", this.packageManager.hasSystemFeature("android.hardware.ethernet"), true);
        } else {
            A("ethernet", "pinkypieunknownpinkypie", false);
        }
    }

    private void collectPermissions() {
        JSONArray permissions = new JSONArray();
        if (this.packageInfo != null) {
            String[] requested = this.packageInfo.requestedPermissions;
            if (requested != null) {
                int length = requested.length;
                for (int i = 0; i < length; i++) {
                    permissions.put(requested[i]);
                }
            }
            A("manifest_permissions", permissions, true);
            return;
        }
        A("manifest_permissions", "error", false);
    }

    private void collectDeviceType() {
        if (_0c.B >= Build.VERSION_CODES.JELLY_BEAN) {
            A("television", this.packageManager.hasSystemFeature("android.hardware.type.television"), true);
        } else {
            A("television", "pinkypieunknownpinkypie", false);
        }
        if (_0c.B >= Build.VERSION_CODES.KITKAT_WATCH) {
            A("watch", this.packageManager.hasSystemFeature("android.hardware.type.watch"), true);
        } else {
            A("watch", "pinkypieunknownpinkypie", false);
        }
        if (_0c.B >= Build.VERSION_CODES.LOLLIPOP) {
            A("gamepad", this.packageManager.hasSystemFeature("android.hardware.gamepad"), true);
            A("live_tv", this.packageManager.hasSystemFeature("android.software.live_tv"), true);
        } else {
            A("gamepad", "pinkypieunknownpinkypie", false);
            A("live_tv", "pinkypieunknownpinkypie", false);
        }
        if (_0c.B >= Build.VERSION_CODES.M) {
            A("automotive", this.packageManager.hasSystemFeature("android.hardware.type.automotive"), true);
        } else {
            A("automotive", "pinkypieunknownpinkypie", false);
        }
        if (_0c.B >= Build.VERSION_CODES.O) {
            A("embedded", this.packageManager.hasSystemFeature("android.hardware.type.embedded"), true);
        } else {
            A("embedded", "pinkypieunknownpinkypie", false);
        }
    }

    private void collectWidgets() {
        if (_0c.B >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            A("app_widgets", this.packageManager.hasSystemFeature("android.software.app_widgets"), true);
        } else {
            A("app_widgets", "pinkypieunknownpinkypie", false);
        }
        if (_0c.B >= Build.VERSION_CODES.LOLLIPOP) {
            A("open_gles_aep", this.packageManager.hasSystemFeature("android.hardware.opengles.aep"), true);
        } else {
            A("open_gles_aep", "pinkypieunknownpinkypie", false);
        }
    }

    private void collectMicrophone() {
        A("microphone", this.packageManager.hasSystemFeature("android.hardware.microphone"), true);
        if (_0c.B >= Build.VERSION_CODES.KITKAT_WATCH) {
            A("printing", this.packageManager.hasSystemFeature("android.software.print"), true);
        } else {
            A("printing", "pinkypieunknownpinkypie", false);
        }
        if (_0c.B >= Build.VERSION_CODES.M) {
            A("dactylogram", this.packageManager.hasSystemFeature("android.hardware.fingerprint"), true);
        } else {
            A("dactylogram", "pinkypieunknownpinkypie", false);
        }
    }

    private void collectPackageDates() {
        if (this.packageInfo != null) {
            A("app_install_date", this.packageInfo.firstInstallTime, true);
            A("app_last_update", this.packageInfo.lastUpdateTime, true);
            A("pack_version_code", this.packageInfo.versionCode, true);
            A("pack_version_name", this.packageInfo.versionName, true);
            if (_0c.B > Build.VERSION_CODES.LOLLIPOP) {
                A("pack_base_revision_code", this.packageInfo.baseRevisionCode, true);
                return;
            } else {
                A("pack_base_revision_code", "pinkypieunknownpinkypie", false);
                return;
            }
        }
        A("app_install_date", "error", false);
        A("app_last_update", "error", false);
        A("pack_version_code", "error", false);
        A("pack_version_name", "error", false);
        A("pack_base_revision_code", "error", false);
    }

    @_06
    private PackageInfo loadPackageInfo(Context context) {
        try {
            return this.packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
        } catch (Exception e) {
            return null;
        }
    }

    private void collectTelephony() {
        A("telephony_present", this.packageManager.hasSystemFeature("android.hardware.telephony"), true);
        A("telephony_cdma_present", this.packageManager.hasSystemFeature("android.hardware.telephony.cdma"), true);
        A("telephony_gsm_present", this.packageManager.hasSystemFeature("android.hardware.telephony.gsm"), true);
    }

    private void collectTouchscreen() {
        A("touchscreen_multitouch", this.packageManager.hasSystemFeature("android.hardware.touchscreen.multitouch"), true);
        A("touchscreen_multitouch_distinct", this.packageManager.hasSystemFeature("android.hardware.touchscreen.multitouch.distinct"), true);
        A("touchscreen_multitouch_jazzhand", this.packageManager.hasSystemFeature("android.hardware.touchscreen.multitouch.jazzhand"), true);
        A("touchscreen", this.packageManager.hasSystemFeature("android.hardware.touchscreen"), true);
        A("touchscreen_faketouch_support", this.packageManager.hasSystemFeature("android.hardware.faketouch"), true);
        if (_0c.B >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            A("touchscreen_faketouch_multitouch_distinct", this.packageManager.hasSystemFeature("android.hardware.faketouch.multitouch.distinct"), true);
        } else {
            A("touchscreen_faketouch_multitouch_distinct", "pinkypieunknownpinkypie", false);
        }
        if (_0c.B >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            A("touchscreen_faketouch_multitouch_jazzhand", this.packageManager.hasSystemFeature("android.hardware.faketouch.multitouch.jazzhand"), true);
        } else {
            A("touchscreen_faketouch_multitouch_jazzhand", "pinkypieunknownpinkypie", false);
        }
    }

    private void collectWifi() {
        A("wifi_present", D(this.context), true);
    }

    public final void collectAll() {
        collectActivities();
        collectInstaller();
        collectPublicPath();
        collectAppSize();
        collectCameras();
        collectSensorFeatures();
        collectBluetoothLe();
        collectBluetooth();
        collectScreen();
        collectNfc();
        collectPermissions();
        collectDeviceType();
        collectWidgets();
        collectMicrophone();
        collectPackageDates();
        collectTelephony();
        collectWifi();
        collectTouchscreen();
        collectSdkVersion();
        collectFbSdkVersion();
        if (this.hashApk) {
            collectApkHash();
        }
        if (this.collectServices) {
            collectServiceInfo();
        }
    }
}
