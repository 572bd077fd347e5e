/*
 * Exposes a boolean flag read from a measurement flag source, with a default of false, and also
 * registers a companion long flag with a default of 0.
 */
package unnamed;

public final class MeasurementFlags implements FeatureFlag {
    public static final FlagValue<Boolean> resetPersistFlag;

    static {
        FlagSource source = new FlagSource(ProviderUtils.uriFor("com.google.android.gms.measurement"));
        resetPersistFlag = FlagValue.ofBoolean(source, "measurement.reset_analytics.persist_time", false);
        // registered with the source, the returned value is not kept
        FlagValue.ofLong(source, "measurement.id.reset_analytics.persist_time", 0L);
    }

    @Override
    public final boolean isResetPersistEnabled() {
        return resetPersistFlag.get().booleanValue();
    }
}
