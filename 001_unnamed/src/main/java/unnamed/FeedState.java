package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * What the offline news page shows: either a download's progress or the article list, and
 * whether the device is online.
 */
public final class FeedState {
    public enum Status {
        PROGRESS,
        CONTENT
    }

    public final Status status;
    public final List<OfflineArticle> items;
    public final boolean isOnline;
    public final ProgressState progress;

    public FeedState(Status status, List<OfflineArticle> items, boolean isOnline, ProgressState progress) {
        this.status = status;
        this.items = items;
        this.isOnline = isOnline;
        this.progress = progress;
    }

    public static FeedState create(List<OfflineArticle> items, boolean isOnline) {
        return new FeedState(Status.CONTENT, items, isOnline, null);
    }

    /**
     * No download running and nothing loaded yet: an empty list.
     */
    public static FeedState initial() {
        return create(Collections.emptyList(), false);
    }
}
