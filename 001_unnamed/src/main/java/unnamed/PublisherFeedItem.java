/*
 * Feed item for a publisher recommendation holding a list of video articles.
 */
package unnamed;

import android.net.Uri;

import java.util.Iterator;
import java.util.List;

public class PublisherFeedItem extends NewsFeedItem {

    public final PublisherInfo publisher;
    public final List<VideoArticle> items;
    public final int contentHash;

    public PublisherFeedItem(String str, long value, PublisherInfo publisherInfo, long otherValue, List<VideoArticle> list, ArticleKey articleKey, NewsTabFeedSpec account) {
        // Most base fields are empty: blank strings, empty URIs, nulls and zeros; only the title
        // string, the two numbers, the key and the account carry data.
        super(
                "",
                str, "",
                null,
                Uri.EMPTY,
                ArticleOpenTypes.OpenType.NONE,
                Uri.EMPTY,
                Uri.EMPTY,
                null,
                value,
                null,
                null,
                0,
                0,
                0,
                0,
                null,
                null,
                null,
                null,
                null,
                "",
                null,
                otherValue,
                articleKey,
                null,
                null,
                account,
                0,
                null
        );
        this.publisher = publisherInfo;
        this.items = list;
        // The passed publisher's metadata object is changed in place, so every holder of that
        // PublisherInfo sees the new page type and id.
        publisherInfo.metadata.pageType = FeedPage.PUBLISHER_RECOMMENDATION_PAGE;
        PublisherMetadata articleMetadata = this.publisher.metadata;
        articleMetadata.id = articleKey.newsEntryId;
        // Hashes like a list seeded with the publisher: 527 plus its hash, then times 31 plus each
        // item; a publisher hash of 0 and one item of hash 5 give 16342. A null publisher, list or
        // item throws here.
        int hashCode = publisherInfo.hashCode() + 527;
        Iterator<VideoArticle> iterator = this.items.iterator();
        while (iterator.hasNext()) {
            hashCode = (hashCode * 31) + iterator.next().hashCode();
        }
        this.contentHash = hashCode;
    }
}
