/*
 * Java provider object that owns a native provider pointer until release hands it back; its own
 * query answers at once with an empty array and cancel does nothing.
 */
package com.opera.android.autocomplete;

import org.chromium.base.annotations.CalledByNative;

public class NativeSuggestionProviderWrapper extends NativeSuggestionProvider {

    public long nativePtr;

    public NativeSuggestionProviderWrapper(long nativePtr) {
        this.nativePtr = nativePtr;
    }

    @Override
    public void query(String text, boolean allowPartial, String categories,
            NativeSuggestionManager.QueryCallback callback) {
        callback.run(new Suggestion[0]);
    }

    @Override
    public void cancel() {
    }

    @CalledByNative
    public static NativeSuggestionProvider wrap(long nativePtr) {
        return new NativeSuggestionProviderWrapper(nativePtr);
    }

    @CalledByNative
    public long release() {
        // Ownership moves to the caller: zeroing the field makes finalize skip nativeDestroy, so
        // the pointer is not freed twice.
        long p = nativePtr;
        nativePtr = 0;
        return p;
    }

    @Override
    public void finalize() {
        if (nativePtr != 0) nativeDestroy(nativePtr);
    }

    public static native void nativeDestroy(long nativePtr);
}
