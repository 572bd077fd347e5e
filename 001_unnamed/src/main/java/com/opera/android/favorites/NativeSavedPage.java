/*
 * Wraps a native saved-page node. It adds get and set access to the stored file path through
 * nativePointer, and it reports itself as special without asking native code.
 */
package com.opera.android.favorites;

import org.chromium.base.annotations.CalledByNative;

public class NativeSavedPage extends NativeFavorite {
    @CalledByNative
    public static NativeSavedPage create(long handle) {
        return new NativeSavedPage(handle);
    }

    public NativeSavedPage(long handle) {
        super(handle);
    }

    public String getFile() {
        return nativeGetFile(nativePointer);
    }

    public void setFile(String file) {
        nativeSetFile(nativePointer, file);
    }

    @Override
    public boolean isSpecial() {
        return true;
    }

    ///// Native methods

    public static native String nativeGetFile(long handle);
    public static native void nativeSetFile(long handle, String file);
}
