package unnamed;

/**
 * The preference store of the ad config, and whether its one-time migration has been checked in
 * this process.
 */
public final class AdsPreferences {
    public static final PrefCategory CATEGORY = PrefCategory.ADS_CONFIG_STORAGE;
    public static boolean migrationChecked;

    private AdsPreferences() {
    }
}
