package unnamed;

/**
 * The request side of one channel's feed: the news request settings and the channel's account.
 */
public class ChannelFeedSource {
    public final NewsRequestFactory config;
    public final NewsTabFeedSpec account;

    public ChannelFeedSource(NewsRequestFactory config, NewsTabFeedSpec account) {
        this.config = config;
        this.account = account;
    }
}
