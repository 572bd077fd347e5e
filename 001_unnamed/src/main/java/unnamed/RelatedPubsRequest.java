/*
 * Fetches the publishers related to one publisher. It adds a related-publishers path to the base
 * feed URI and sends the request as JSON through the callback.
 */
package unnamed;

import android.net.Uri;

public class RelatedPubsRequest extends FeedRequest {

    public final String publisherId;

    public RelatedPubsRequest(DualSelectionCallback callback, FeedSource feedSource, String publisherId, DiskCache httpRequester) {
        super(callback, feedSource, httpRequester);
        this.publisherId = publisherId;
    }

    public void execute(JsonCallback resultCallback) {
        callback.onItemAction(new JsonRequest(buildUri().build().toString()), resultCallback);
    }

    @Override
    public Uri.Builder buildUri() {
        // appendEncodedPath does not encode its argument, so the country and publisherId must
        // already be URL-safe. The result is the base path followed by v1/video/relatedpubs/, then
        // the country, then the id.
        return super.buildUri()
                .appendEncodedPath("v1/video/relatedpubs/")
                .appendEncodedPath(feedSource.endpoint.config.country)
                .appendEncodedPath(publisherId);
    }

}
