/*
 * Gives native code the Android release string. The product name and version for the user agent
 * come from native.
 */
package com.opera.android.net;

import android.os.Build;

import org.chromium.base.annotations.CalledByNative;

public class VersionInfo {
    public static native String nativeProductNameAndVersionForUserAgent();

    @CalledByNative
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }
}
