package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One related-articles request for an article: what the request is built from, and the
 * preloaded articles its answer brings.
 */
public class RelatedArticlesState extends FeedLoaderBase {
    public final DualSelectionCallback transport;
    public final String type;
    public final String requestId;
    public final String id;
    public final NewsTabFeedSpec account;
    public final NewsFeedEventLogger logger;
    public final NewsUrlBuilder articleFactory;
    public final boolean prefetch;
    public final boolean pushed;
    public final String origin;
    public final List<Article> preloaded = new ArrayList<>();

    public RelatedArticlesState(DualSelectionCallback transport, FeedSource source, String type, String requestId,
                                String id, NewsTabFeedSpec account, NewsFeedEventLogger logger, boolean prefetch,
                                boolean pushed, String origin) {
        super(source);
        this.transport = transport;
        this.type = type;
        this.requestId = requestId;
        this.id = id;
        this.account = account;
        this.logger = logger;
        this.articleFactory = new NewsUrlBuilder(source, account);
        this.prefetch = prefetch;
        this.pushed = pushed;
        this.origin = origin;
    }

    public void addPreloaded(List<Article> articles) {
        preloaded.addAll(articles);
    }
}
