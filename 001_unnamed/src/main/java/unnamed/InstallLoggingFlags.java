/*
 * Exposes three measurement switches, for logging installs, third-party store events and upgrades.
 * Each is defined on the measurement content provider with a default of false.
 */
package unnamed;

public final class InstallLoggingFlags implements MeasurementFlagsApi {
    public static final ConfigFlag2<Boolean> logInstallsFlag;
    public static final ConfigFlag2<Boolean> logThirdPartyStoreEventsFlag;
    public static final ConfigFlag2<Boolean> logUpgradesFlag;

    static {
        // All three flags share one provider, built once when the class loads.
        ApplicationContextProvider provider = new ApplicationContextProvider(ProviderUtils.buildContentUri("com.google.android.gms.measurement"));
        logInstallsFlag = ConfigFlag2.define(provider, "measurement.log_installs_enabled", false);
        logThirdPartyStoreEventsFlag = ConfigFlag2.define(provider, "measurement.log_third_party_store_events_enabled", false);
        logUpgradesFlag = ConfigFlag2.define(provider, "measurement.log_upgrades_enabled", false);
    }

    public final boolean logInstallsEnabled() {
        // Each accessor reads its flag through get() and unboxes the Boolean.
        return logInstallsFlag.get().booleanValue();
    }

    public final boolean logThirdPartyStoreEventsEnabled() {
        return logThirdPartyStoreEventsFlag.get().booleanValue();
    }

    public final boolean logUpgradesEnabled() {
        return logUpgradesFlag.get().booleanValue();
    }
}
