/*
 * Static native entry points that initialize the native library from a string and return either
 * the shared suggestion manager or a new, empty one.
 */
package com.opera.android;

import com.opera.android.autocomplete.NativeSuggestionManager;

public class NativeMini
{
    public static native boolean nativeInitLibrary(final String p0);
    
    public static native NativeSuggestionManager nativeGetSuggestionManager();
    
    public static native NativeSuggestionManager nativeCreateEmptySuggestionManager();
}
