/*
 * Gathers signals about whether the device looks emulated: a shared-folder path, several system
 * properties read through reflection, a brightness setting, the last USB state broadcast and the
 * machine field of the system libc ELF header. Each result goes under a fixed key through the
 * inherited add, with a flag that is true on success. Most probes catch their own failures and
 * store "error" with a false flag instead of throwing, so one failed probe does not stop the rest.
 * The architecture probe can add nothing at all.
 */
package com.facebook.ads.redexgen.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;

public final class EmulatorInfoCollector extends DeviceInfoCollector {
    /**
     * Supplies the content resolver for the brightness setting and the receiver registration for
     * the USB state.
     */
    private final Context context;

    public EmulatorInfoCollector(Context context) {
        this.context = context;
    }

    /**
     * Checks the fixed path /storage/sdcard/windows/BstSharedFolder first, then the same relative
     * folder under the reported external storage root. The second path is tried only when its
     * string differs from the first, ignoring case. For example, if external storage is
     * /storage/sdcard, both strings match and the result is false with no second lookup. Either
     * existing folder gives true. Any exception, such as one from the storage lookup, stores
     * "error".
     */
    @SuppressLint({"CatchGeneralException"})
    private void addSharedFolderCheck() {
        try {
            String orig = "/storage" + File.separatorChar + "sdcard" + File.separatorChar + "windows" + File.separatorChar + "BstSharedFolder";
            String emu = Environment.getExternalStorageDirectory().toString() + File.separatorChar + "windows" + File.separatorChar + "BstSharedFolder";
            if (new File(orig).exists()) {
                add("emulator_bst_shared_folder", true, true);
            } else if (!orig.equalsIgnoreCase(emu)) {
                if (new File(emu).exists()) {
                    add("emulator_bst_shared_folder", true, true);
                } else {
                    add("emulator_bst_shared_folder", false, true);
                }
            } else {
                add("emulator_bst_shared_folder", false, true);
            }
        } catch (Exception ex) {
            add("emulator_bst_shared_folder", "error", false);
        }
    }

    /**
     * Each key maps to one property name, and addSystemProperty chooses the parsing by key, so
     * renaming a key here also changes how its value is converted.
     */
    private void addSystemProperties() {
        addSystemProperty("client_id_base", "ro.com.google.clientidbase");
        addSystemProperty("board_platform", "ro.board.platform");
        addSystemProperty("build_characteristics", "ro.build.characteristics");
        addSystemProperty("lte_on_cdma", "telephony.lteOnCdmaDevice");
        addSystemProperty("qemu_properties", "pinkypiero.kernel.qemupinkypie");
    }

    /**
     * The getInt overload without a default throws SettingNotFoundException when
     * screen_brightness_mode is absent. That exception is caught and stored as "error".
     */
    @SuppressLint({"CatchGeneralException"})
    private void addAutoBrightness() {
        try {
            add("current_auto_brightness", Settings.System.getInt(this.context.getContentResolver(), "screen_brightness_mode"), true);
        } catch (Exception e) {
            add("current_auto_brightness", "error", false);
        }
    }

    // Reads a system property through the hidden android.os.SystemProperties class
    @SuppressLint({"CatchGeneralException"})
    private static String getSystemProperty(String prop) throws Exception {
        // Stays empty when the invoke returns null or throws, since that exception is only logged.
        // A failure in Class.forName lies outside the try and reaches the caller as an exception.
        String ret = "";
        Class SystemProperties = Class.forName("android.os.SystemProperties");
        if (SystemProperties != null) {
            try {
                Method get = SystemProperties.getMethod("get", new Class[]{String.class});
                Object propValue = null;
                if (get != null) {
                    propValue = get.invoke(SystemProperties, new Object[]{prop});
                }
                if (propValue != null) {
                    ret = (String) propValue;
                }
            } catch (Exception ex) {
                Log.e(TAG, "Error getting System Property", ex);
            }
        }
        return ret;
    }

    /**
     * lte_on_cdma is parsed as an int, and an empty property becomes -1. A non-numeric value
     * throws NumberFormatException, which is stored as "error". qemu_properties is true only for
     * the exact string "1", so "0", "" or "true" all give false. Every other key stores the raw
     * string, which may be empty.
     */
    @SuppressLint({"CatchGeneralException"})
    private void addSystemProperty(String key, String prop) {
        try {
            String value;
            if (key.equals("lte_on_cdma")) {
                value = getSystemProperty(prop);
                add(key, value.length() == 0 ? -1 : Integer.valueOf(value).intValue(), true);
            } else if (key.equals("qemu_properties")) {
                boolean z;
                value = key;
                if (getSystemProperty(prop).equals("1")) {
                    z = true;
                } else {
                    z = false;
                }
                add(value, z, true);
            } else {
                add(key, getSystemProperty(prop), true);
            }
        } catch (Exception ex) {
            add(key, "error", false);
        }
    }

    /**
     * Registering a null receiver returns the last sticky USB state broadcast without subscribing
     * to later ones. If there is no such intent, or it has no extras, the key gets "error". A
     * missing "connected" extra reads as false.
     */
    private void addUsbConnected() {
        Intent batteryIntent = this.context.registerReceiver(null, new IntentFilter("android.hardware.usb.action.USB_STATE"));
        Bundle extras = null;
        if (batteryIntent != null) {
            extras = batteryIntent.getExtras();
        }
        if (extras != null) {
            add("usb_connected", extras.getBoolean("connected"), true);
        } else {
            add("usb_connected", "error", false);
        }
    }

    /**
     * Tries lib/libc.so and then lib/libc64.so under the system root. If neither exists, the
     * method returns without adding computer_architecture, so that key is absent rather than set
     * to "error".
     */
    @SuppressLint({"CatchGeneralException"})
    private void addComputerArchitecture() {
        File libcFile = new File(Environment.getRootDirectory(), "lib/libc.so");
        if (!libcFile.exists()) {
            libcFile = new File(Environment.getRootDirectory(), "lib/libc64.so");
            if (!libcFile.exists()) {
                return;
            }
        }
        try {
            RandomAccessFile raf = new RandomAccessFile(libcFile, "r");
            // ELF header e_machine field (little-endian) at offset 18
            raf.seek(18);
            byte[] b = new byte[2];
            raf.readFully(b);
            // Each byte is masked to 0..255 before the join, so bytes of 0x80 or above are not
            // sign-extended. For example, bytes 0x3E, 0x00 give 0x003E = 62.
            int machEndian = (b[0] & 255) | ((b[1] & 255) << 8);
            raf.close();
            boolean z;
            // 3 = x86, 62 = x86-64
            if (machEndian == 3 || machEndian == 62) {
                z = true;
            } else {
                z = false;
            }
            // Stores 1 for either x86 machine value and 0 for any other, never the raw field.
            if (z) {
                add("computer_architecture", 1, true);
            } else {
                add("computer_architecture", 0, true);
            }
        } catch (Exception e) {
            add("computer_architecture", "error", false);
        }
    }

    /**
     * No probe reads another probe's result, so reordering these calls changes no stored value.
     */
    public final void collect() {
        addSharedFolderCheck();
        addSystemProperties();
        addAutoBrightness();
        addUsbConnected();
        addComputerArchitecture();
    }
}
