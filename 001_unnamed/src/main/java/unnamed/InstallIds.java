package unnamed;

/**
 * Whether this install may send its ids with usage reports. Follows the device's limit ad
 * tracking flag, read again by init() each time the ads start.
 */
public final class InstallIds {
    public static boolean reportingEnabled = true;

    private InstallIds() {
    }

    public static void init() {
        reportingEnabled = !PlatformClientInfo.limitAdTracking;
    }
}
