/*
 * Requests one page of followed videos: appendParams adds the followedvideos path and a page_no
 * query parameter after the base loader's own parameters, and parseItems turns the response into
 * articles through the shared converter, passing null as its second argument.
 */
package unnamed;

import android.net.Uri;

import java.util.List;

import org.json.JSONException;

public class FollowedVideosRequest extends BaseFeedLoader {

    public final int page;

    public FollowedVideosRequest(int page, DualSelectionCallback onError, FeedSource feedSource, NewsTabFeedSpec account) {
        super(onError, account, feedSource, null, false, false);
        this.page = page;
    }

    @Override
    public List<Article> parseItems(FeedResponse response, String spec) throws JSONException {
        return converter.createItemsFromPayload(response, null);
    }

    @Override
    public void appendParams(Uri.Builder builder) {
        super.appendParams(builder);

        builder.appendEncodedPath("v1/video/followedvideos")
                .appendQueryParameter("page_no", String.valueOf(page));
    }

}
