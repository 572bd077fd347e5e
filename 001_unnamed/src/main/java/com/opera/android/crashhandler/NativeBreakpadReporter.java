/*
 * Ties a native crash reporter to a Java object: the constructor creates it and finalize destroys
 * it, while native code calls the two abstract methods to get the dump directory and to start
 * uploads.
 */
package com.opera.android.crashhandler;

import org.chromium.base.annotations.CalledByNative;

public abstract class NativeBreakpadReporter {
    public final long nativeHandle;

    public static native void nativeDestroy(long handle);

    private native long nativeInit(boolean javaExceptionReportingEnabled);

    public static native void nativeInitBreakpad(String crashDumpPath);

    public static native boolean nativeHasStoredException();

    public static native void nativeReportJavaException(Throwable tr);

    public NativeBreakpadReporter(boolean javaExceptionReportingEnabled) {
        nativeHandle = nativeInit(javaExceptionReportingEnabled);
    }

    @CalledByNative
    public abstract String getCrashDumpsDirectory();

    @CalledByNative
    public abstract void uploadDumps();

    /**
     * Runs when the garbage collector finalizes this object, so the native reporter lasts as long
     * as the Java object does.
     */
    @Override
    public void finalize() {
        nativeDestroy(nativeHandle);
    }
}
