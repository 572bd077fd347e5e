package unnamed;

import java.util.List;

/**
 * A loaded related-articles result: its title, the articles, the id to load more, the source logo
 * and the preloaded articles (null when there are none).
 */
public class RelatedArticlesEvent {
    public final String title;
    public final List<Article> items;
    public final String source;
    public final String moreId;
    public final String logo;
    public final List<Article> moreItems;

    public RelatedArticlesEvent(String title, List<Article> items, String source, String moreId,
            String logo, List<Article> moreItems) {
        this.title = title;
        this.items = items;
        this.source = source;
        this.moreId = moreId;
        this.logo = logo;
        this.moreItems = moreItems;
    }
}
