/*
 * Holds a FeedMode and an enabled flag, both set once in the constructor and returned unchanged by
 * the AdContext getters.
 */
package unnamed;

public class ChannelInfo implements AdContext {
    public final FeedMode type;
    public final boolean enabled;
    public ChannelInfo(FeedMode type, boolean enabled) {
        this.type = type;
        this.enabled = enabled;
    }
    @Override
    public FeedMode getType() {
        return this.type;
    }
    @Override
    public boolean isEnabled() {
        return this.enabled;
    }
}
