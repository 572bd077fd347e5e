// Stands in for the native library behind Reksio (the OBML renderer's image cache): a plain stand-in that lets the code
// run; each native method of the class does nothing and answers 0, false or null.
package com.opera.android.browser.obml;

import org.robolectric.annotation.Implements;

@Implements(Reksio.class)
public class ShadowReksio {
}
