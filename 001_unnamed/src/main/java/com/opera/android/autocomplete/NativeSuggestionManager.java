/*
 * Java handle for a native suggestion manager, built by native code through create and known only
 * by the pointer it stores. Providers are registered with addProvider, query passes the text and a
 * callback to native code, which later delivers Suggestion arrays through that callback, and
 * cancel stops pending work. The native object is freed in finalize, so the pointer must stay
 * valid while this object is reachable.
 */
package com.opera.android.autocomplete;

import org.chromium.base.annotations.CalledByNative;

public class NativeSuggestionManager {
    /**
     * Never changes after construction; each public method passes it as the first argument of the
     * matching native call.
     */
    public final long nativePtr;

    @CalledByNative
    public static NativeSuggestionManager create(long nativePtr) {
        return new NativeSuggestionManager(nativePtr);
    }

    public NativeSuggestionManager(long nativePtr) {
        this.nativePtr = nativePtr;
    }

    public interface QueryCallback {
        void run(Suggestion[] suggestions);
    }

    public void cancel() {
        nativeCancel(nativePtr);
    }

    public void addProvider(NativeSuggestionProvider provider, String categories) {
        nativeAddProvider(nativePtr, provider, categories);
    }

    public void query(String text, boolean allowPartial, QueryCallback callback) {
        nativeQuery(nativePtr, text, allowPartial, callback);
    }

    @Override
    public void finalize() {
        nativeDestroy(nativePtr);
    }

    public static native void nativeQuery(long nativePtr,
            String text, boolean allowPartial, QueryCallback callback);
    public static native void nativeAddProvider(long nativePtr,
            NativeSuggestionProvider provider, String categories);
    public static native void nativeSetAllowPartialResult(long nativePtr, boolean allow);
    public static native void nativeCancel(long nativePtr);
    public static native void nativeDestroy(long nativePtr);
}
