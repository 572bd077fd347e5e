// Stands in for the native library behind NativeMini (the native library's start): a plain stand-in that lets the code
// run; the library starts, and each other native method of the class does nothing and answers 0, false or null, but for
// the suggestion managers, which the library makes and ShadowNativeSuggestionManager runs: the browser's one manager,
// and a new empty one each call.
package com.opera.android;

import com.opera.android.autocomplete.NativeSuggestionManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(NativeMini.class)
public class ShadowNativeMini {
    private static NativeSuggestionManager suggestionManager;
    private static long nextSuggestionManager = 1;

    @Resetter
    public static void reset() {
        suggestionManager = null;
    }

    @Implementation
    protected static boolean nativeInitLibrary(String dataDir) {
        return true;
    }

    @Implementation
    protected static NativeSuggestionManager nativeGetSuggestionManager() {
        if (suggestionManager == null) {
            suggestionManager = NativeSuggestionManager.create(nextSuggestionManager++);
        }
        return suggestionManager;
    }

    @Implementation
    protected static NativeSuggestionManager nativeCreateEmptySuggestionManager() {
        return NativeSuggestionManager.create(nextSuggestionManager++);
    }
}
