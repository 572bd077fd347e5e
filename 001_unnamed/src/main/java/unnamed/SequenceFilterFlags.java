/*
 * Exposes two boolean measurement flags for audience sequence filters. Both default to false and
 * are read from a flag source built for the measurement provider URI.
 */
package unnamed;

public final class SequenceFilterFlags implements SequenceFilterSettings {
    public static final MeasurementFlag<Boolean> sequenceFiltersEnabled;
    public static final MeasurementFlag<Boolean> sequenceFiltersTimestampEnabled;
    
    static {
        final FlagSource source = new FlagSource(ProviderUtils.uriFor("com.google.android.gms.measurement"));
        sequenceFiltersEnabled = MeasurementFlag.create(source, "measurement.audience.sequence_filters", false);
        sequenceFiltersTimestampEnabled = MeasurementFlag.create(source, "measurement.audience.sequence_filters_bundle_timestamp", false);
        MeasurementFlag.create(source, "measurement.id.audience.sequence_filters", 0L);
    }
    
    public final boolean isSequenceFiltersEnabled() {
        // Each call goes through get() instead of storing a value in this class, so it reports
        // whatever the flag gives at call time.
        return SequenceFilterFlags.sequenceFiltersEnabled.get();
    }
    
    public final boolean isSequenceFiltersTimestampEnabled() {
        return SequenceFilterFlags.sequenceFiltersTimestampEnabled.get();
    }
}
