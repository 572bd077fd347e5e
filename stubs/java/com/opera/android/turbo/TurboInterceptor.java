// Stands in for the Turbo library's request interceptor (native code, not in the project): no
// interceptor is available, so the proxy is always bypassed for interception.
package com.opera.android.turbo;

public class TurboInterceptor {
    public static boolean isSupported() {
        return false;
    }
}
