package unnamed;

import android.net.Uri;

/**
 * A news API request for one feed source; subclasses append their path to the URL. Type names
 * the three ways a feed asks for items.
 */
public class FeedRequest extends FeedLoaderBase {
    public enum Type {
        NEWER,
        OLDER,
        REFRESH
    }

    public final DualSelectionCallback callback;
    public final FeedSource feedSource;
    public final DiskCache cache;

    public FeedRequest(DualSelectionCallback callback, FeedSource feedSource, DiskCache cache) {
        super(feedSource);
        this.callback = callback;
        this.feedSource = feedSource;
        this.cache = cache;
    }

    public Uri.Builder buildUri() {
        return newUriBuilder();
    }
}
