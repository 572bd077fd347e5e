/*
 * Records security-related settings, the Build fields and, optionally, a digest of the Bluetooth
 * adapter name, each under a fixed key with a success flag. Most checks are gated on an API level,
 * and below it the key gets the marker string with a false flag. Settings read with a default
 * treat a missing value as off. Settings read without one turn a missing value into "error".
 * collect runs the checks in a fixed order, with the Bluetooth name last.
 */
package com.facebook.ads.redexgen.device;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@SuppressLint({"ImprovedNewApi"})
public final class SecuritySettingsCollector extends DeviceInfoCollector {
    private final Context context;
    // When false, collect never calls addBluetoothName, and no bluetooth_name key is added.
    private final boolean includeBluetoothName;

    // MD5 of the UTF-8 bytes, Base64-encoded without a line break, so the result is a
    // 24-character string ending in "==".
    private static String md5Base64(String str) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
        return Base64.encodeToString(digest, Base64.NO_WRAP);
    }

    public SecuritySettingsCollector(Context context, boolean includeBluetoothName) {
        this.context = context;
        this.includeBluetoothName = includeBluetoothName;
    }

    private void addAccessibilityServices() {
        // A missing accessibility_enabled setting defaults to 0 and so reads as false. Unlike most
        // checks, this one has no API gate.
        add("accessibility_services_enabled", Settings.Secure.getInt(this.context.getContentResolver(), "accessibility_enabled", 0) == 1, true);
    }

    private void addBootCount() {
        if (sdkVersion >= Build.VERSION_CODES.N) {
            try {
                // The getInt overload without a default throws SettingNotFoundException when
                // boot_count is absent, and that is stored as "error".
                add("boot_count", Settings.Global.getInt(this.context.getContentResolver(), "boot_count"), true);
            } catch (Settings.SettingNotFoundException e) {
                add("boot_count", "error", false);
            }
        } else {
            add("boot_count", "pinkypieunknownpinkypie", false);
        }
    }

    private void addNonMarketAppsEnabled() {
        boolean z = false;
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String str = "install_non_market_apps_enabled";
            // Any value other than 1, including a missing setting, counts as disabled. The same
            // rule holds in the developer-mode and USB checks.
            if (Settings.Secure.getInt(this.context.getContentResolver(), "install_non_market_apps", 0) == 1) {
                z = true;
            }
            add(str, z, true);
            return;
        }
        add("install_non_market_apps_enabled", "pinkypieunknownpinkypie", false);
    }

    private void addAdbEnabled() {
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // String.valueOf turns a null setting into the text "null". A missing adb_enabled
            // therefore compares unequal to "1" and gives false instead of throwing.
            add("adb_enabled", String.valueOf(Settings.Global.getString(this.context.getContentResolver(), "adb_enabled")).equals("1"), true);
        } else {
            add("adb_enabled", "pinkypieunknownpinkypie", false);
        }
    }

    private void addBluetoothEnabled() {
        boolean z = false;
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The bluetooth_on setting is consulted only after the inherited isBluetoothEnabled
            // check passes. Otherwise false is stored with a success flag, without reading it.
            if (isBluetoothEnabled(this.context)) {
                String str = "bluetooth_enabled";
                if (Settings.Secure.getInt(this.context.getContentResolver(), "bluetooth_on", 0) == 1) {
                    z = true;
                }
                add(str, z, true);
            } else {
                add("bluetooth_enabled", false, true);
            }
            return;
        }
        add("bluetooth_enabled", "pinkypieunknownpinkypie", false);
    }

    private void addDeveloperMode() {
        boolean z = false;
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String str = "developer_mode_enabled";
            if (Settings.Secure.getInt(this.context.getContentResolver(), "development_settings_enabled", 0) == 1) {
                z = true;
            }
            add(str, z, true);
            return;
        }
        add("developer_mode_enabled", "pinkypieunknownpinkypie", false);
    }

    private void addUsbMassStorage() {
        boolean z = false;
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String str = "usb_mass_storage_enabled";
            if (Settings.Secure.getInt(this.context.getContentResolver(), "usb_mass_storage_enabled", 0) == 1) {
                z = true;
            }
            add(str, z, true);
            return;
        }
        add("usb_mass_storage_enabled", "pinkypieunknownpinkypie", false);
    }

    private void addWifiEnabled() {
        boolean z = false;
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Uses the same two-step test as Bluetooth: wifi_on decides only after isWifiEnabled
            // passes.
            if (isWifiEnabled(this.context)) {
                String str = "wifi_enabled";
                if (Settings.Secure.getInt(this.context.getContentResolver(), "wifi_on", 0) == 1) {
                    z = true;
                }
                add(str, z, true);
            } else {
                add("wifi_enabled", false, true);
            }
            return;
        }
        add("wifi_enabled", "pinkypieunknownpinkypie", false);
    }

    @SuppressLint({"MissingPermission"})
    private final void addBluetoothName() {
        // With no default adapter the key is "error". Otherwise the name, or the address when the
        // name is null, is hashed, and only the hash is stored.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            add("bluetooth_name", "error", false);
            return;
        }
        // A SecurityException, a missing MD5 algorithm and a missing UTF-8 encoding all end as
        // "no_permission" with a false flag.
        try {
            String bluetoothName = bluetoothAdapter.getName();
            if (bluetoothName == null) {
                bluetoothName = bluetoothAdapter.getAddress();
            }
            add("bluetooth_name", md5Base64(bluetoothName), true);
        } catch (SecurityException e) {
            add("bluetooth_name", "no_permission", false);
        } catch (NoSuchAlgorithmException e2) {
            add("bluetooth_name", "no_permission", false);
        } catch (UnsupportedEncodingException e3) {
            add("bluetooth_name", "no_permission", false);
        }
    }

    private void addStayOnWhilePluggedIn() {
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                // Stores the raw int of stay_on_while_plugged_in, not a boolean. An absent setting
                // gives "error".
                add("stay_on_while_pluggedin", Settings.Global.getInt(this.context.getContentResolver(), "stay_on_while_plugged_in"), true);
            } catch (Settings.SettingNotFoundException e) {
                add("stay_on_while_pluggedin", "error", false);
            }
        } else {
            add("stay_on_while_pluggedin", "pinkypieunknownpinkypie", false);
        }
    }

    private void addBuildInfo() {
        add("build_brand", Build.BRAND, true);
        add("build_board", Build.BOARD, true);
        add("build_bootloader", Build.BOOTLOADER, true);
        add("build_manufacturer", Build.MANUFACTURER, true);
        add("build_model", Build.MODEL, true);
        add("build_host", Build.HOST, true);
        add("build_hardware", Build.HARDWARE, true);
        add("build_device", Build.DEVICE, true);
        add("build_print", Build.FINGERPRINT, true);
        add("build_display", Build.DISPLAY, true);
        add("build_user", Build.USER, true);
        add("build_product", Build.PRODUCT, true);
        add("build_tags", Build.TAGS, true);
        // Build.TIME is a long and SDK_INT an int, and both are passed as numbers, not strings.
        add("build_time", Build.TIME, true);
        add("build_type", Build.TYPE, true);
        add("build_id", Build.ID, true);
        add("build_codename", Build.VERSION.CODENAME, true);
        add("build_release", Build.VERSION.RELEASE, true);
        add("build_sdk_int", Build.VERSION.SDK_INT, true);
        // Stores only the first, most preferred entry of SUPPORTED_ABIS. That field exists from
        // API 21, so older versions get "error".
        if (sdkVersion < Build.VERSION_CODES.LOLLIPOP || Build.SUPPORTED_ABIS == null) {
            add("build_cpu_abi", "error", false);
        } else {
            add("build_cpu_abi", Build.SUPPORTED_ABIS[0], true);
        }
        // getRadioVersion, SECURITY_PATCH and BASE_OS are read only from API 23.
        if (sdkVersion >= Build.VERSION_CODES.M) {
            add("build_radio", Build.getRadioVersion(), true);
            add("build_security_patch", Build.VERSION.SECURITY_PATCH, true);
            add("build_base_os", Build.VERSION.BASE_OS, true);
        } else {
            add("build_radio", "pinkypieunknownpinkypie", false);
            add("build_security_patch", "pinkypieunknownpinkypie", false);
            add("build_base_os", "pinkypieunknownpinkypie", false);
        }
        // Build.SERIAL is read only below API 26. From 26 on, the marker string is stored instead.
        if (sdkVersion < Build.VERSION_CODES.O) {
            add("build_serial", Build.SERIAL, true);
        } else {
            add("build_serial", "pinkypieunknownpinkypie", false);
        }
    }

    // The Bluetooth name is the only optional step, and it runs only when requested at
    // construction.
    public final void collect() {
        addAccessibilityServices();
        addNonMarketAppsEnabled();
        addAdbEnabled();
        addBluetoothEnabled();
        addDeveloperMode();
        addUsbMassStorage();
        addWifiEnabled();
        addStayOnWhilePluggedIn();
        addBootCount();
        addBuildInfo();
        if (this.includeBluetoothName) {
            addBluetoothName();
        }
    }
}
