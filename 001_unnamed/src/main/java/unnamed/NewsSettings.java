package unnamed;

import java.util.List;
import java.util.Map;

/**
 * Settings the news server sends with the related-articles config: the read thresholds (null when
 * the server gave none), the feedback reasons by category, and which news features are on.
 */
public class NewsSettings {
    public final Integer durationThreshold;
    public final Integer percentThreshold;
    public final Map<String, List<FeedbackEntry>> notInterestedReasons;
    public final Map<String, List<FeedbackEntry>> reportReasons;
    public final boolean localPushEnabled;
    public final boolean nativePushEnabled;
    public final boolean commentsEnabled;
    public final boolean videoTheaterEnabled;
    public final boolean newsBarEnabled;
    public final boolean instaClipsEnabled;

    public NewsSettings(Integer durationThreshold, Integer percentThreshold,
            Map<String, List<FeedbackEntry>> notInterestedReasons,
            Map<String, List<FeedbackEntry>> reportReasons, boolean localPushEnabled,
            boolean nativePushEnabled, boolean commentsEnabled, boolean videoTheaterEnabled,
            boolean newsBarEnabled, boolean instaClipsEnabled) {
        this.durationThreshold = durationThreshold;
        this.percentThreshold = percentThreshold;
        this.notInterestedReasons = notInterestedReasons;
        this.reportReasons = reportReasons;
        this.localPushEnabled = localPushEnabled;
        this.nativePushEnabled = nativePushEnabled;
        this.commentsEnabled = commentsEnabled;
        this.videoTheaterEnabled = videoTheaterEnabled;
        this.newsBarEnabled = newsBarEnabled;
        this.instaClipsEnabled = instaClipsEnabled;
    }
}
