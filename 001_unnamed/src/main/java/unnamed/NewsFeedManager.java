package unnamed;

import com.opera.android.news.offline.database_room.OfflineNewsDatabase;

/**
 * Loads the news feed, keeping its articles in the offline news database.
 */
public class NewsFeedManager {
    public final OfflineNewsDatabase database;
    public final AppExecutors executors;
    public final NewsService newsService;
    public final NewsSource topNewsSource;
    public final TopNewsChannelProvider topNewsChannelProvider;
    public final OfflineNewsPolicy policy;

    public NewsFeedManager(OfflineNewsDatabase database, AppExecutors executors, NewsService newsService,
                           NewsSource topNewsSource, TopNewsChannelProvider topNewsChannelProvider,
                           OfflineNewsPolicy policy) {
        this.database = database;
        this.executors = executors;
        this.newsService = newsService;
        this.topNewsSource = topNewsSource;
        this.topNewsChannelProvider = topNewsChannelProvider;
        this.policy = policy;
    }
}
