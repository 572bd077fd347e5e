package unnamed;

/**
 * Counts the ad web views whose renderer process went away during this run.
 */
public final class WebViewCrashTracker {
    public static int crashCount;
    public static long lastCrashTime;

    private WebViewCrashTracker() {
    }

    public static synchronized void recordCrash() {
        crashCount++;
        lastCrashTime = System.currentTimeMillis();
    }
}
