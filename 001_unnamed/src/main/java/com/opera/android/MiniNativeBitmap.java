/*
 * Wraps a native bitmap handle in a Java object implementing Timeline, and forwards each query and
 * conversion to a static native method keyed by nativePtr. getInput copies the native pixels into
 * a pooled Android bitmap of matching size and config. getChannel builds on getInput to
 * JPEG-encode those pixels into a MiniNativeData. createFromBitmap and withRange create new native
 * bitmaps and wrap them, returning null when the native side reports 0. The native memory is
 * released only in finalize, so a handle lives as long as its wrapper is reachable.
 */
package com.opera.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.ByteArrayOutputStream;

import unnamed.BitmapFormat;
import unnamed.BitmapPool;
import unnamed.DeviceUtils;
import unnamed.SizedByteSink;
import unnamed.Timeline;

public class MiniNativeBitmap implements Timeline
{
    /**
     * Each wrapper passes this handle to nativeDestroy when it is finalized.
     */
    public final long nativePtr;

    public static native long nativeCreate(Bitmap p0);
    public static native void nativeDestroy(long l);
    public static native long nativeCreateScaledFromNative(long l, int n, int n2);
    public static native boolean nativeCopy(long l, Bitmap bitmap);
    public static native boolean nativeIsBlank(long l);
    public static native int nativeGetFormat(long l);
    public static native int nativeGetHeight(long l);
    public static native int nativeGetWidth(long l);
    public static native void nativeReset(long l);
    
    /**
     * Takes the handle as given, without checking it; the two factory methods filter out 0 before
     * calling this.
     */
    public MiniNativeBitmap(final long nativePtr) {
        this.nativePtr = nativePtr;
    }
    
    public static MiniNativeBitmap createFromBitmap(final Bitmap bitmap) {
        final long nativeCreate = nativeCreate(bitmap);
        // A 0 handle means the native side built no bitmap, and that is reported as null rather
        // than as a wrapper.
        return (nativeCreate != 0L) ? new MiniNativeBitmap(nativeCreate) : null;
    }
    
    @Override
    public Timeline withRange(final int n, final int n2) {
        // Passes n and n2 to nativeCreateScaledFromNative; the result is a separate native handle
        // with its own wrapper, so it is finalized independently of this one.
        final long nativeCreateScaledFromNative = nativeCreateScaledFromNative(this.nativePtr, n, n2);
        return (nativeCreateScaledFromNative != 0L) ? new MiniNativeBitmap(nativeCreateScaledFromNative) : null;
    }
    
    /**
     * n is the JPEG quality handed to Bitmap.compress. The result is null if the pixel copy, or
     * the encoding, fails.
     */
    @Override
    public SizedByteSink getChannel(final int n) {
        // getInput hands back a pooled bitmap holding one reference, and each path below releases
        // that reference exactly once.
        final BitmapPool input = this.getInput();
        if (input == null) {
            return null;
        }
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        BitmapPool encoded = input;
        // Large RGB_565 bitmaps are redrawn into ARGB_8888 before JPEG encoding
        if (input.bitmap.getConfig() == Bitmap.Config.RGB_565) {
            encoded = input;
            // Example: on a 1080x1920 screen, only an RGB_565 bitmap wider than 270 and taller
            // than 480 pixels is redrawn; smaller ones are encoded as they are.
            if (input.getWidth() > DeviceUtils.getScreenWidth() / 4) {
                encoded = input;
                if (input.getHeight() > DeviceUtils.getScreenHeight() / 4) {
                    final BitmapPool bitmap = BitmapPool.obtainBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888, 0, false, "encode workaround");
                    encoded = input;
                    // If the pool cannot supply the ARGB_8888 bitmap, the RGB_565 original is
                    // encoded instead.
                    if (bitmap != null) {
                        new Canvas(bitmap.bitmap).drawBitmap(input.bitmap, 0.0f, 0.0f, null);
                        // The original's reference is dropped once it has been drawn, so only the
                        // copy is released below.
                        input.releaseRef();
                        encoded = bitmap;
                    }
                }
            }
        }
        SizedByteSink o = null;
        // A failed compress leaves o null, but the bitmap is still released on the next line.
        if (encoded.bitmap.compress(Bitmap.CompressFormat.JPEG, n, byteArrayOutputStream)) {
            o = new MiniNativeData(byteArrayOutputStream.toByteArray());
        }
        encoded.releaseRef();
        return o;
    }
    
    @Override
    public void finalize() {
        // No other method here releases the native bitmap, so it is freed only when the wrapper is
        // collected.
        nativeDestroy(this.nativePtr);
    }
    
    @Override
    public long getTimestamp() {
        // Returns the native handle value itself.
        return this.nativePtr;
    }
    
    /**
     * Returns null when the native format code is not 1, 4, 7 or 8, and getInput then passes that
     * null config on to the pool.
     */
    public Bitmap.Config getConfig() {
        // Maps the native bitmap format code onto the Android bitmap format first
        final BitmapFormat bitmapFormat;
        switch (nativeGetFormat(this.nativePtr)) {
            case 1: {
                bitmapFormat = BitmapFormat.ANDROID_BITMAP_FORMAT_RGBA_8888;
                break;
            }
            case 4: {
                bitmapFormat = BitmapFormat.ANDROID_BITMAP_FORMAT_RGB_565;
                break;
            }
            case 7: {
                bitmapFormat = BitmapFormat.ANDROID_BITMAP_FORMAT_RGBA_4444;
                break;
            }
            case 8: {
                bitmapFormat = BitmapFormat.ANDROID_BITMAP_FORMAT_A_8;
                break;
            }
            default: {
                bitmapFormat = BitmapFormat.ANDROID_BITMAP_FORMAT_NONE;
                break;
            }
        }
        // Relies on BitmapFormat's declaration order, with RGBA_8888 at ordinal 1, RGB_565 at 2,
        // RGBA_4444 at 3 and A_8 at 4; reordering that enum changes what this returns.
        switch (bitmapFormat.ordinal()) {
            case 3: {
                return Bitmap.Config.ARGB_4444;
            }
            case 4: {
                return Bitmap.Config.ALPHA_8;
            }
            case 2: {
                return Bitmap.Config.RGB_565;
            }
            case 1: {
                return Bitmap.Config.ARGB_8888;
            }
            default: {
                return null;
            }
        }
    }
    
    @Override
    public BitmapPool getInput() {
        // Width, height and config are each read with a separate native call.
        final BitmapPool bitmap = BitmapPool.obtainBitmap(this.getWidth(), this.getHeight(), this.getConfig(), 0, false, "native");
        if (bitmap == null) {
            return null;
        }
        // On a failed copy the pooled bitmap's reference is released before returning null, so the
        // caller is given nothing to release.
        if (nativeCopy(this.nativePtr, bitmap.bitmap)) {
            return bitmap;
        }
        bitmap.releaseRef();
        return null;
    }
    
    @Override
    public boolean isEnabled() {
        // Returns whatever nativeIsBlank reports for this bitmap.
        return nativeIsBlank(this.nativePtr);
    }
    
    @Override
    public int getWidth() {
        return nativeGetWidth(this.nativePtr);
    }
    
    @Override
    public int getHeight() {
        return nativeGetHeight(this.nativePtr);
    }
}
