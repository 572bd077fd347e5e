package unnamed;

import android.net.Uri;

/**
 * A news API request sent through the given client; subclasses add their path to the URL.
 */
public class FeedUrlBuilder extends FeedLoaderBase {
    public final DualSelectionCallback api;
    public final NewsTabFeedSpec decoder;

    public FeedUrlBuilder(DualSelectionCallback api, FeedSource source, NewsTabFeedSpec decoder) {
        super(source);
        this.api = api;
        this.decoder = decoder;
    }

    public Uri.Builder createUriBuilder() {
        return newUriBuilder();
    }

    public void execute(JsonCallback callback) {
        api.onItemAction(new JsonRequest(createUriBuilder().build().toString()), callback);
    }
}
