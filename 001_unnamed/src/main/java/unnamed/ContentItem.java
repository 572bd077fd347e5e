/*
 * A feed entry pairing a Post with a path. Its identity is the post's id: two items are equal, and
 * hash alike, when their posts share an id.
 */
package unnamed;

public class ContentItem extends BaseContentItem {
    public final Post item;
    public final String path;

    public ContentItem(final String source, final long timestamp, final Post item, final String path, final String label, final ArticleKey articleKey, final NewsTabFeedSpec account) {
        super(source, timestamp, articleKey, account);
        this.item = item;
        // Writes articleKey.newsEntryId into the passed Post, changing the caller's object. articleKey must
        // be non-null.
        this.item.sourceId = articleKey.newsEntryId;
        this.path = path;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // An exact class match is required, so a subclass instance never equals a ContentItem even
        // when the post ids match. Both post ids must be non-null.
        if (o != null && o.getClass() == ContentItem.class) {
            final ContentItem contentItem = (ContentItem)o;
            if (this.item.id.equals(contentItem.item.id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.item.id.hashCode();
    }
}
