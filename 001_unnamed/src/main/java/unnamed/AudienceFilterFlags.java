/*
 * Exposes one boolean flag, built once in the static initializer from the measurement provider
 * with true as its last argument; isDynamicFiltersEnabled unboxes the flag's current value.
 */
package unnamed;

public final class AudienceFilterFlags implements AudienceFilterConfig {
    public static final ConfigFlag<Boolean> dynamicFiltersFlag;

    public final boolean isDynamicFiltersEnabled() {
        return dynamicFiltersFlag.get().booleanValue();
    }

    static {
        dynamicFiltersFlag = ConfigFlag.create(new FlagSource(ProviderUtils.providerFor("com.google.android.gms.measurement")), "measurement.audience.dynamic_filters", true);
    }
}
