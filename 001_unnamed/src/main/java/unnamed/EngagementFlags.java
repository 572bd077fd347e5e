/*
 * Reads two boolean measurement flags from a flag source tied to one package's config URI. Both
 * default to false, and the EngagementFlagConfig methods return their current values.
 */
package unnamed;

public final class EngagementFlags implements EngagementFlagConfig {
    public static final Flag<Boolean> efficientEngagementReporting;
    public static final Flag<Boolean> redundantEngagementRemoval;

    static {
        // Both flags share this one source, which is created once when the class is initialized.
        FlagSource flagSource = new FlagSource(ConfigUris.forPackage("com.google.android.gms.measurement"));
        efficientEngagementReporting = Flag.create(flagSource, "measurement.collection.efficient_engagement_reporting_enabled", false);
        redundantEngagementRemoval = Flag.create(flagSource, "measurement.collection.redundant_engagement_removal_enabled", false);
    }

    @Override 
    public final boolean isEfficientEngagementReporting() {
        return efficientEngagementReporting.get().booleanValue();
    }

    @Override 
    public final boolean isRedundantEngagementRemoval() {
        return redundantEngagementRemoval.get().booleanValue();
    }
}
