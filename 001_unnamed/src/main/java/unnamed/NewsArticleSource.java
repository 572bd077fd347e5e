package unnamed;

import android.content.Context;

import java.io.IOException;

/**
 * Hands out the queued news pushes, oldest first, as entries for the news bar.
 */
public class NewsArticleSource {
    public final NewsSourceFactory factory;

    public NewsArticleSource(NewsSourceFactory factory) {
        this.factory = factory;
    }

    /**
     * Null when no queued push has a stored article. Queued pushes whose article is not stored are
     * dropped.
     */
    public NewsSourceEntry getNextEntry() throws IOException {
        NewsPushNotification push;
        while ((push = factory.newsFeeds.get().poll()) != null) {
            NewsFeedItem article = factory.articles.get().find(push.articleId);
            if (article != null) {
                return new NewsArticleArgs(this, article);
            }
        }
        return null;
    }

    public abstract static class NewsSourceEntry {
        public abstract String getArticleId();

        public abstract ShowArticleOperation createFragment(Context context);
    }
}
