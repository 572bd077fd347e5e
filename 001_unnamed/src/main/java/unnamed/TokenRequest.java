package unnamed;

/**
 * Asks the news server at baseUrl for the token of one account.
 */
public class TokenRequest extends FeedRequest {
    public final String baseUrl;
    public final int accountId;
    public final NewsTabFeedSpec account;

    public TokenRequest(String baseUrl, int accountId, DualSelectionCallback callback, FeedSource feedSource,
            NewsTabFeedSpec account) {
        super(callback, feedSource, null);
        this.baseUrl = baseUrl;
        this.accountId = accountId;
        this.account = account;
    }
}
