package com.opera.android.utilities;

import android.content.Context;

import org.chromium.base.annotations.CalledByNative;

import unnamed.DeviceUtils;

/**
 * Provides the device form factor to the native layer.
 */
public class NativeDeviceFormFactor {

    /**
     * @return Whether the device is treated as a tablet.
     */
    @CalledByNative
    public static boolean isTablet(Context context) {
        // The result depends only on DeviceUtils; the context is not read.
        return DeviceUtils.isLargePhone();
    }
}
