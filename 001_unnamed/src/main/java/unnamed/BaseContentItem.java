package unnamed;

/**
 * An article made from a content entry: its type, time and article key. Its key is the key's
 * news entry id and its label the type.
 */
public abstract class BaseContentItem extends Article {
    public final String type;
    public final long timestamp;
    public final ArticleKey info;

    public BaseContentItem(String type, long timestamp, ArticleKey info, NewsTabFeedSpec account) {
        super(info.newsEntryId, type, account);
        this.type = type;
        this.timestamp = timestamp;
        this.info = info;
    }
}
