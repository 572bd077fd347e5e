// Stands in for the native library behind Proxy (the Turbo proxy): a plain stand-in that lets the code
// run; each native method of the class does nothing and answers 0, false or null, except that init
// answers the loopback port where the proxy is served (servedPort; 0, "could not start", when none is).
package com.opera.android.libturbo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(Proxy.class)
public class ShadowProxy {
    public static volatile int servedPort;

    @Resetter
    public static void reset() {
        servedPort = 0;
    }

    @Implementation
    protected int nativeInit(String cacheDir, String tmpDir, String httpAgent, String httpPost, long cacheSize,
            String countryCode, String proxySite, String proxyHost, String proxyPort, String proxyAuth,
            boolean compression, boolean deviceClass, String adBlackList, String contentBlackList, String apiUrl,
            int browserCode, int mcc, String[] placeLocations, String[] placeImages) {
        return servedPort;
    }
}
