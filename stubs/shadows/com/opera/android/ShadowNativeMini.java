// Stands in for the native library behind NativeMini (the native library's start): a plain stand-in that lets the code
// run; each native method of the class does nothing and answers 0, false or null.
package com.opera.android;

import org.robolectric.annotation.Implements;

@Implements(NativeMini.class)
public class ShadowNativeMini {
}
