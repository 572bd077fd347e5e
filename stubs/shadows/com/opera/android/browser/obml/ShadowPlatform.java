// Stands in for the native library behind Platform (the OBML platform and the proxy server behind it): a plain stand-in that lets the code
// run; each native method of the class does nothing and answers 0, false or null.
package com.opera.android.browser.obml;

import org.robolectric.annotation.Implements;

@Implements(Platform.class)
public class ShadowPlatform {
}
