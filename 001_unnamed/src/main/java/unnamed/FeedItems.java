package unnamed;

import java.util.ArrayList;

/**
 * The feed items of a page of recommended articles.
 */
public final class FeedItems {

    /**
     * Keeps the order; articles of other kinds are skipped.
     */
    public static ArrayList<FeedItem> fromArticles(Article[] articles) {
        ArrayList<FeedItem> items = new ArrayList<>(articles.length);
        for (Article article : articles) {
            if (article instanceof RecsysArticle) {
                items.add(((RecsysArticle) article).item);
            }
        }
        return items;
    }
}
