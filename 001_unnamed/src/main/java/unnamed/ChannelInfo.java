package unnamed;

/**
 * Fixed pair of feed type and enabled flag, set once at construction.
 */
public class ChannelInfo implements AdListener {
    public final FeedType type;
    public final boolean enabled;
    public ChannelInfo(FeedType type, boolean enabled) {
        this.type = type;
        this.enabled = enabled;
    }
    @Override
    public FeedType getType() {
        return this.type;
    }
    @Override
    public boolean isEnabled() {
        return this.enabled;
    }
}
