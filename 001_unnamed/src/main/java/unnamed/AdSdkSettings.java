package unnamed;

/**
 * Process-wide settings of the ad SDK: the app's keys, the test switches, the theme its cards are
 * drawn in and what the browser tells it about the user's setup.
 */
public final class AdSdkSettings {
    public static String appId;
    public static String appKey;
    public static String appVersion;
    public static String sdkVersion;
    /** Sends requests to the test server. */
    public static boolean debug;
    /** Sends install reports to the test server. */
    public static boolean testMode;
    /** The look the SDK's ad cards take. */
    public static AdStyle style;
    /** 0 for the light theme, 1 for the dark one. */
    public static int themeMode;
    public static boolean personalizedAds;
    public static String defaultSearch;
    public static String webviewUrl;
    /** Ads are requested again once no more than this many are cached. */
    public static int minCachedAds;
    /** How many ads one request asks for. */
    public static int reqNum;
    /** A click anywhere on a large ad counts, not only on its clickable views. */
    public static boolean acceptsClickOnEntireAd;

    private AdSdkSettings() {
    }
}
