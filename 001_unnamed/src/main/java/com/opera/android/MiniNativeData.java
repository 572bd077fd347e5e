/*
 * Holds a byte buffer on the native side. The constructor hands a Java array to nativeCreate, size
 * reports the native length, and write fills a caller's array from the native buffer. The native
 * object is freed in finalize.
 */
package com.opera.android;

import unnamed.SizedByteSink;

public class MiniNativeData implements SizedByteSink
{
    public final long nativePtr;

    public static native long nativeCreate(byte[] array);
    public static native void nativeDestroy(long l);
    public static native long nativeGetSize(long l);
    public static native void nativeGetBytes(long l, byte[] array);
    
    public MiniNativeData(final byte[] array) {
        this.nativePtr = nativeCreate(array);
    }
    
    @Override
    public void finalize() {
        nativeDestroy(this.nativePtr);
    }
    
    @Override
    public void write(final byte[] array) {
        // The array is the destination here: nativeGetBytes fills it from the native buffer.
        nativeGetBytes(this.nativePtr, array);
    }
    
    @Override
    public long size() {
        return nativeGetSize(this.nativePtr);
    }
}
