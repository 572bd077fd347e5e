/*
 * Holds CPU information that native code reports through two callbacks. get runs the native fill
 * only when the session flag is set, and nativeFill is expected to call createGood or createBad,
 * which store the shared instance. When no instance is stored, get returns a fresh unavailable
 * object without caching it, so later calls try again.
 */
package com.opera.android.utilities;

import org.chromium.base.annotations.CalledByNative;

import unnamed.SessionTracker;

public class CpuUtils {
    public static CpuUtils instance;
    public final String data;
    public final boolean is64BitImpl;
    public final boolean available;

    public CpuUtils() {
        available = false;
        data = "";
        is64BitImpl = false;
    }

    public CpuUtils(String data, boolean is64BitImpl, int x86Support) {
        available = true;
        this.data = data;
        this.is64BitImpl = is64BitImpl;
    }

    public static synchronized CpuUtils get() {
        if(instance == null) {
            if(SessionTracker.hasFlag(1)) {
                nativeFill();
            }

            if(instance == null) {
                return new CpuUtils();
            }
        }
        return instance;
    }

    public static native void nativeFill();

    @CalledByNative
    public static void createBad() {
        instance = new CpuUtils();
    }

    @CalledByNative
    public static void createGood(String data, boolean is64BitImpl, int x86Support) {
        instance = new CpuUtils(data, is64BitImpl, x86Support);
    }
}
