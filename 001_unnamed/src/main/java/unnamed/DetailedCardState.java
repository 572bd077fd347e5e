/*
 * Extends FeedLoaderBase, which gets the feed source, and keeps the callback, URL, token and event
 * logger passed in. It builds its own NewsUrlBuilder from the feed source and the NewsTabFeedSpec;
 * the spec itself is not stored.
 */
package unnamed;

public class DetailedCardState extends FeedLoaderBase {

    public final DualSelectionCallback accountInfo;
    public final String url;
    public final String token;
    public final NewsFeedEventLogger viewModel;
    public final NewsUrlBuilder helper;

    public DetailedCardState(DualSelectionCallback fragmentId, FeedSource feedSource, String url,
            String token, NewsTabFeedSpec account, NewsFeedEventLogger viewModel) {
        super(feedSource);
        this.accountInfo = fragmentId;
        this.url = url;
        this.token = token;
        this.viewModel = viewModel;
        this.helper = new NewsUrlBuilder(feedSource, account);
    }
}
