package unnamed;

import android.net.Uri;

import java.util.List;

import org.json.JSONException;

/**
 * Loads the articles of a news push from the given API path, such as the local push or the push
 * refresh.
 */
public class PushRequest extends BaseFeedLoader {
    public final String path;

    public PushRequest(DualSelectionCallback api, FeedSource feedSource, NewsTabFeedSpec account, String path) {
        super(api, account, feedSource, null, false, false);
        this.path = path;
    }

    @Override
    public List<Article> parseItems(FeedResponse response, String spec) throws JSONException {
        return converter.createItemsFromPayload(response, null);
    }

    @Override
    public void appendParams(Uri.Builder builder) {
        super.appendParams(builder);
        builder.appendEncodedPath(path);
    }
}
