/*
 * Builds the followed-video feed URL by appending v1/video/followed and then the feed source's
 * name, unescaped, to the base builder's URI.
 */
package unnamed;

import android.net.Uri;

public class FollowedVideoUrlBuilder extends FeedUrlBuilder {
    public FollowedVideoUrlBuilder(DualSelectionCallback dualSelectionCallback, FeedSource feedSource) {
        super(dualSelectionCallback, feedSource, null);
    }

    @Override
    public Uri.Builder createUriBuilder() {
        return super.createUriBuilder().appendEncodedPath("v1/video/followed").appendEncodedPath(this.source.name);
    }
}
