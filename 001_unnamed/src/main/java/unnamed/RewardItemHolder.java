package unnamed;

@AdsComponent
public final class RewardItemHolder {
    public final RewardItemInterface config;

    /**
     * Holds the given remote reward item and nothing else.
     */
    public RewardItemHolder(RewardItemInterface config)
    {
        this.config = config;
    }
}
