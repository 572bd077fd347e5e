package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * News server host sets known to the build, used to complete stored hosts that lack an account
 * host. This build knows none: the feed's servers are set through the news feed preferences
 * (hosts_news_feed, hosts_article_detail, hosts_account), which can point at any machine.
 */
public final class HostsCatalog {
    public static final List<HostSet> HOST_SETS = Collections.emptyList();

    public static final class HostSet {
        public final String newsFeed;
        public final String articleDetail;
        public final String account;

        public HostSet(String newsFeed, String articleDetail, String account) {
            this.newsFeed = newsFeed;
            this.articleDetail = articleDetail;
            this.account = account;
        }
    }

    private HostsCatalog() {
    }
}
