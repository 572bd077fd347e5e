// Stands in for the native library behind Reksio.Native (the OBML renderer's settings store): a plain stand-in that
// lets the code run; a setting lookup answers the caller's default, the other native methods do nothing and answer null.
package com.opera.android.browser.obml;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Reksio.Native.class)
public class ShadowReksioNative {
    @Implementation
    protected static int getSettingValueInt(String section, String key, int defaultValue) {
        return defaultValue;
    }
}
