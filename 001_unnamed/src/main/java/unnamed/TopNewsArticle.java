package unnamed;

import android.net.Uri;

import java.util.List;

/**
 * An article of the top news section, shown with its source's logo.
 */
public class TopNewsArticle extends NewsFeedItem {

    public TopNewsArticle(String title, String type, String summary, String sourceName,
            Uri imageUri, ArticleOpenTypes.OpenType contentMode, Uri originalUri,
            Uri thumbnailUri, Uri articleUri, long timestamp, String category, String categoryId,
            int commentCount, int likeCount, int dislikeCount, List<Reaction> reactions,
            Uri linkUri, String subtitle, Uri sourceUri, PublisherInfo publisher, long publishTime,
            ArticleKey info, List<FeedbackEntry> feedbackReasons,
            List<FeedbackEntry> secondaryFeedbackReasons, NewsTabFeedSpec account, int position) {
        super(title, type, summary, sourceName, imageUri, contentMode, originalUri, thumbnailUri,
                articleUri, timestamp, category, categoryId, commentCount, likeCount, dislikeCount,
                0, null, null, reactions, null, linkUri, subtitle, publisher, publishTime, info,
                feedbackReasons, secondaryFeedbackReasons, account, position, sourceUri);
    }
}
