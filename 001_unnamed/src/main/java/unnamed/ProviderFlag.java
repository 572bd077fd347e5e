package unnamed;

/**
 * Names the feature flag that switches an ad provider config on and off.
 */
public class ProviderFlag {
    public final String flagName;

    public ProviderFlag(String flagName) {
        this.flagName = flagName;
    }
}
