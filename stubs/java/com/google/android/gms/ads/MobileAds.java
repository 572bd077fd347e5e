// Stand-in for com.google.android.gms.ads.MobileAds of the Google Mobile Ads SDK: initializing
// only records the application id, since the stand-in SDK serves no ads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static String applicationCode;
    private static boolean initialized;

    public static final class Settings {
    }

    public static void initialize(Context context, String applicationCode, Settings settings) {
        MobileAds.applicationCode = applicationCode;
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
