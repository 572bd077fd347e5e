package unnamed;

/**
 * The request side of one channel's feed: the news request settings and the channel's account.
 */
public class ChannelFeedSource {
    public final NewsRequestFactory config;
    public final Account2 account;

    public ChannelFeedSource(NewsRequestFactory config, Account2 account) {
        this.config = config;
        this.account = account;
    }
}
