package unnamed;

@AdsComponent
public final class ConfigHolder3 {
    public final RewardItemInterface config;

    /**
     * Holds the given remote reward item and nothing else.
     */
    public ConfigHolder3(RewardItemInterface config)
    {
        this.config = config;
    }
}
