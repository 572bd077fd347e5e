package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the stores of pushed news (the queued news pushes and the articles known by id) and makes
 * the news source that hands out their articles.
 */
public class NewsSourceFactory {
    public final Context context;
    public final LazyProvider<PushQueue> newsFeeds = new LazyProvider<>(new ValueSupplier<PushQueue>() {
        @Override
        public PushQueue get() {
            return new PushQueue();
        }
    });
    public final LazyProvider<ArticleStore> articles = new LazyProvider<>(new ValueSupplier<ArticleStore>() {
        @Override
        public ArticleStore get() {
            return new ArticleStore();
        }
    });

    public NewsSourceFactory(Context context) {
        this.context = context;
    }

    /**
     * Only the news feed backend queues pushed articles; any other backend has no source.
     */
    public NewsArticleSource createSource(FeedMode backend) {
        if (backend != FeedMode.NewsFeed) {
            return null;
        }
        return new NewsArticleSource(this);
    }

    /**
     * The news pushes held back for later, oldest first.
     */
    public static class PushQueue {
        public final List<NewsPushNotification> pushes = new ArrayList<>();

        public synchronized List<String> getIds() {
            List<String> ids = new ArrayList<>(pushes.size());
            for (NewsPushNotification push : pushes) {
                ids.add(push.articleId);
            }
            return ids;
        }

        public synchronized void add(NewsPushNotification push) {
            pushes.add(push);
        }

        public synchronized NewsPushNotification poll() {
            return pushes.isEmpty() ? null : pushes.remove(0);
        }
    }

    /**
     * The articles of pushed news, by article id.
     */
    public static class ArticleStore {
        public final Map<String, NewsFeedItem> byId = new HashMap<>();

        public synchronized NewsFeedItem find(String articleId) {
            return byId.get(articleId);
        }
    }
}
