// Stands in for the native library behind NativeMini (the native library's start): a plain stand-in that lets the code
// run; the library starts, and each other native method of the class does nothing and answers 0, false or null.
package com.opera.android;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeMini.class)
public class ShadowNativeMini {
    @Implementation
    protected static boolean nativeInitLibrary(String dataDir) {
        return true;
    }
}
