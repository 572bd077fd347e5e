package unnamed;

import com.opera.android.ads.config.AdConfigManager;

/**
 * The ad source of the news feed stream: the reader-mode provider of one placement, used while
 * the current config serves that placement.
 */
public class FeedStreamAdProvider implements SocialFeedPage.StreamProvider {
    public final AdConfigManager configManager;
    public final FeedAdProvider provider;
    public final AdPlacement placement;

    public FeedStreamAdProvider(AdConfigManager configManager, FeedAdProvider provider,
                                AdPlacement placement) {
        this.configManager = configManager;
        this.provider = provider;
        this.placement = placement;
    }

    public boolean isEnabled() {
        final Credentials config = configManager.getConfig();
        return config != null && Credentials.find(config.spaces, placement) != null;
    }

    /**
     * The current ad config while it serves the placement, else null.
     */
    @Override
    public ValueSource<Credentials> getStream() {
        return () -> isEnabled() ? configManager.getConfig() : null;
    }
}
