package unnamed;

import android.net.Uri;

import java.util.List;

/**
 * A news article shown with three images: the article's own image and two more.
 */
public class ImageArticle extends NewsFeedItem {
    public final Uri secondaryImageUri;
    public final Uri tertiaryImageUri;

    public ImageArticle(String adapterTag, String id, String itemId, String itemKey, Uri imageUri,
            ArticleOpenTypes.OpenType contentMode, Uri originalUri, Uri thumbnailUri, Uri articleUri,
            long timestamp, String source, String category, int commentCount, int likeCount,
            int dislikeCount, int viewCount, String title, String summary,
            List<NewsFeedItem.Reaction> reactions, String[] tags, Uri linkUri, String subtitle,
            Uri secondaryImageUri, Uri tertiaryImageUri, PublisherInfo stats, long publishTime,
            ArticleKey info, List<FeedbackEntry> images, List<FeedbackEntry> thumbnails,
            NewsTabFeedSpec account, int position, Uri sourceUri, int flags) {
        super(adapterTag, id, itemId, itemKey, imageUri, contentMode, originalUri, thumbnailUri,
                articleUri, timestamp, source, category, commentCount, likeCount, dislikeCount,
                viewCount, title, summary, reactions, tags, linkUri, subtitle, stats, publishTime,
                info, images, thumbnails, account, position, sourceUri, flags);
        this.secondaryImageUri = secondaryImageUri;
        this.tertiaryImageUri = tertiaryImageUri;
    }
}
