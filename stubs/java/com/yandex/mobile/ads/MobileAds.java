// Stand-in for the Yandex Mobile Ads SDK's MobileAds (not served).
package com.yandex.mobile.ads;

public final class MobileAds {
    private static boolean loggingEnabled;

    private MobileAds() {
    }

    public static void enableLogging(boolean enabled) {
        loggingEnabled = enabled;
    }
}
