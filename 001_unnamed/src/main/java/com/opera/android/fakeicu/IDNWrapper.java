/*
 * Converts an ASCII-compatible (Punycode) hostname to Unicode for native code via java.net.IDN.
 */
package com.opera.android.fakeicu;

import java.net.IDN;

import org.chromium.base.annotations.CalledByNative;

public class IDNWrapper {
    @CalledByNative
    public static String IDNToUnicode(String hostname) {
        return IDN.toUnicode(hostname);
    }
}
