/*
 * Registers two configuration flags under a provider for the measurement package: the
 * event-ordering fix boolean, default false, which isEventOrderingFixEnabled reads on every call,
 * and a long ID flag, default 0.
 */
package unnamed;

public final class EventOrderingFixFlagsImpl implements EventOrderingFixFlags {
    public static final ConfigFlag2<Boolean> appLaunchEventOrderingFixFlag;

    static {
        ApplicationContextProvider applicationContextProvider = new ApplicationContextProvider(ProviderUtils.forPackage("com.google.android.gms.measurement"));
        appLaunchEventOrderingFixFlag = ConfigFlag2.ofBoolean(applicationContextProvider, "measurement.app_launch.event_ordering_fix", false);
        // The long flag is registered but its handle is not kept.
        ConfigFlag2.ofLong(applicationContextProvider, "measurement.id.app_launch.event_ordering_fix", 0L);
    }

    public final boolean isEventOrderingFixEnabled() {
        return appLaunchEventOrderingFixFlag.get().booleanValue();
    }
}
