/*
 * Wraps a news-feed item as an article source entry: the article id comes from the item's info,
 * and createFragment packs the item into a Bundle of show-article and newsfeed keys for a
 * NewsFeedArticleOperation.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

public class NewsArticleArgs extends NewsArticleSource.NewsSourceEntry {
    public final NewsFeedItem webArticle;

    public NewsArticleArgs(NewsArticleSource infoSource, NewsFeedItem webArticle) {
        this.webArticle = webArticle;
    }

    @Override
    public String getArticleId() {
        return webArticle.info.newsEntryId;
    }

    @Override
    public ShowArticleOperation createFragment(Context context) {
        // Returns null when the operation constructor rejects the bundle with
        // IllegalArgumentException, so callers must handle a null result.
        try {
            return new NewsFeedArticleOperation(context, buildBundle());
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    public Bundle buildBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("show_news_backend", FeedMode.NewsFeed.id);
        bundle.putString("show_news_request_id", webArticle.info.requestId);
        bundle.putString("show_article_article_id", getArticleId());
        // thumbnailUri and originalUri must be non-null, or toString throws NullPointerException.
        bundle.putString("show_article_final_url", webArticle.thumbnailUri.toString());
        bundle.putString("show_article_reader_mode_url", webArticle.originalUri.toString());
        String backDest = webArticle.category;
        // A null category falls back to top_news as the back destination.
        if (backDest == null) {
            backDest = "top_news";
        }
        bundle.putString("show_article_back_dest", backDest);
        bundle.putString("show_article_open_type", webArticle.contentMode.value);
        bundle.putString("newsfeed_recommend_type", webArticle.info.recommendType);
        bundle.putString("newsfeed_hot_topic", webArticle.info.hotTopicId);
        bundle.putString("newsfeed_category", webArticle.info.category);
        bundle.putString("newsfeed_type", webArticle.info.type);
        return bundle;
    }
}
