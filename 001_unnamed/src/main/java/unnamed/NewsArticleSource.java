package unnamed;

import android.content.Context;
import android.database.Cursor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands out the queued news pushes, oldest first, as entries for the news bar; with none queued,
 * the articles of the news feed's main page as the feed keeps them, one after another as the bar
 * shows them.
 */
public class NewsArticleSource {
    public final NewsSourceFactory factory;

    public NewsArticleSource(NewsSourceFactory factory) {
        this.factory = factory;
    }

    /**
     * Null when no queued push has a stored article and the news feed keeps no article. Queued
     * pushes whose article is not stored are dropped.
     */
    public NewsSourceEntry getNextEntry() throws IOException {
        NewsPushNotification push;
        while ((push = factory.newsFeeds.get().poll()) != null) {
            NewsFeedItem article = factory.articles.get().find(push.articleId);
            if (article != null) {
                return new NewsArticleArgs(this, article);
            }
        }
        List<NewsFeedItem> feed = feedArticles(factory.context);
        if (feed.isEmpty()) {
            return null;
        }
        // The count of articles the bar has shown picks the next one, from the top again after the last.
        int shown = AppServices.getPreferences(PrefCategory.NEWSFEED).getInt("news_bar_shown_articles", 0);
        return new NewsArticleArgs(this, feed.get(shown % feed.size()));
    }

    /**
     * The articles of the news feed's main page, in the feed's order, from the feed's store.
     */
    public static List<NewsFeedItem> feedArticles(Context context) {
        NewsTabFeedSpec account = AppServices.getSessionRegistry().getFeedManager().getDefaultChannelKey();
        List<NewsFeedItem> articles = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(ArticleProvider.CONTENT_URI,
                ArticleList.ARTICLE_COLUMNS, "stream_id=?", new String[] {account.id}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                Article article = ArticleList.readArticle(context, account, cursor);
                if (article instanceof NewsFeedItem) {
                    articles.add((NewsFeedItem) article);
                }
            }
        }
        return articles;
    }

    public abstract static class NewsSourceEntry {
        public abstract String getArticleId();

        public abstract ShowArticleOperation createFragment(Context context);
    }
}
