// Stands in for the native library behind TrafficRouter (the proxy's choice of server slot for a URL): a plain stand-in that lets the code
// run; each native method of the class does nothing and answers 0, false or null.
package com.opera.android.browser.obml;

import org.robolectric.annotation.Implements;

@Implements(TrafficRouter.class)
public class ShadowTrafficRouter {
}
