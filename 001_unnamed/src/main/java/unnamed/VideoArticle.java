package unnamed;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

/**
 * A video in the news feed: an article whose original link is the video page, with the stream to
 * play and its size, length, quality and format.
 */
public class VideoArticle extends NewsFeedItem {
    public final List<Uri> uris;
    public final List<String> likeUserNames;
    public final int commentsCount;
    public final String videoUrl;
    public final int width;
    public final int height;
    public final int duration;
    public final String quality;
    public final String format;
    public final long size;
    public final PublisherInfo publisher;
    public final int reportsNum;
    public final long videoViewCount;
    public final long uploadTimestamp;
    public final int autoPlayFlag;
    public final int cardStyle;

    /**
     * thumbnailUris must not be empty: the first one is the card's thumbnail.
     */
    public VideoArticle(String title, String type, String sourceName, Uri videoUri, Uri sourceLogo,
            long timestamp, String categoryId, String categoryName, int likeCount,
            int commentsCount, int shareCount, List<String> likeUserNames, String[] likeUserImages,
            Uri topImage, String newsId, List<Uri> thumbnailUris, String videoUrl, int width,
            int height, int duration, String quality, String format, Uri originalLogo, long size,
            PublisherInfo publisher, long publishTimestamp, ArticleKey info,
            List<FeedbackEntry> feedbackReasons, List<FeedbackEntry> secondaryFeedbackReasons,
            NewsTabFeedSpec account, int reportsNum) {
        super(title, type, null, sourceName, topImage, ArticleOpenTypes.OpenType.NONE, videoUri,
                thumbnailUris.get(0), sourceLogo, timestamp, categoryName, categoryId, shareCount,
                likeCount, 0, 0, null, null, null, likeUserImages, null, newsId, publisher,
                publishTimestamp, info, feedbackReasons, secondaryFeedbackReasons, account, 0,
                originalLogo);
        this.uris = Collections.unmodifiableList(thumbnailUris);
        this.likeUserNames = likeUserNames;
        this.commentsCount = commentsCount;
        this.videoUrl = videoUrl;
        this.width = width;
        this.height = height;
        this.duration = duration;
        this.quality = quality;
        this.format = format;
        this.size = size;
        this.publisher = publisher;
        this.reportsNum = reportsNum;
        this.videoViewCount = 0;
        this.uploadTimestamp = 0;
        this.autoPlayFlag = 255;
        this.cardStyle = 0;
    }

    /**
     * A video as the article store keeps it: the columns the store writes, read back in the same
     * places. thumbnailUris must not be empty.
     */
    public VideoArticle(String title, String type, String sourceName, Uri pageUri, Uri sourceUri,
            long timestamp, String categoryName, String categoryId, int shareCount, int likeCount,
            int dislikeCount, List<Reaction> reactions, String[] avatars, Uri imageUri,
            String newsId, List<Uri> thumbnailUris, long videoViewCount, long uploadTimestamp,
            int duration, int width, int height, int autoPlayFlag, Uri logoUri, int cardStyle,
            PublisherInfo publisher, long publishTimestamp, ArticleKey info,
            List<FeedbackEntry> feedbackReasons, List<FeedbackEntry> secondaryFeedbackReasons,
            NewsTabFeedSpec account, int flags) {
        super(title, type, null, sourceName, imageUri, ArticleOpenTypes.OpenType.NONE, Uri.EMPTY,
                pageUri, sourceUri, timestamp, categoryName, categoryId, shareCount, likeCount,
                dislikeCount, 0, null, null, reactions, avatars, null, newsId, publisher,
                publishTimestamp, info, feedbackReasons, secondaryFeedbackReasons, account, 0,
                logoUri, flags);
        this.uris = Collections.unmodifiableList(thumbnailUris);
        this.likeUserNames = null;
        this.commentsCount = 0;
        this.videoUrl = null;
        this.width = width;
        this.height = height;
        this.duration = duration;
        this.quality = null;
        this.format = null;
        this.size = 0;
        this.publisher = publisher;
        this.reportsNum = 0;
        this.videoViewCount = videoViewCount;
        this.uploadTimestamp = uploadTimestamp;
        this.autoPlayFlag = autoPlayFlag;
        this.cardStyle = cardStyle;
    }
}
