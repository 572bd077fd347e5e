/*
 * Base for providers that native code drives: it calls query and cancel on subclasses and, through
 * createCallback, hands them a Java callback that wraps a native pointer. Running that callback
 * passes the Suggestion array back to native code. The native callback is freed when its Java
 * wrapper is finalized.
 */
package com.opera.android.autocomplete;

import org.chromium.base.annotations.CalledByNative;

public abstract class NativeSuggestionProvider {

    public static class NativeQueryCallback implements NativeSuggestionManager.QueryCallback {

        public final long nativePtr;

        public NativeQueryCallback(long nativePtr) {
            this.nativePtr = nativePtr;
        }

        @Override
        public void finalize() {
            // The native callback lives until garbage collection, so run may be called again
            // before then.
            nativeDestroyCallback(nativePtr);
        }

        @Override
        public void run(Suggestion[] suggestions) {
            nativeRunCallback(nativePtr, suggestions);
        }
    }

    @CalledByNative
    public abstract void query(String text, boolean allowPartial, String categories,
            NativeSuggestionManager.QueryCallback callback);

    @CalledByNative
    public abstract void cancel();

    @CalledByNative
    public static NativeSuggestionManager.QueryCallback createCallback(long nativePtr) {
        return new NativeQueryCallback(nativePtr);
    }

    public static native void nativeDestroyCallback(long nativePtr);
    public static native void nativeRunCallback(long nativePtr, Suggestion[] suggestions);
}
