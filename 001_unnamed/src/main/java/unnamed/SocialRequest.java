package unnamed;

import android.net.Uri;

/**
 * Requests of the social feed API.
 */
public final class SocialRequest {
    private SocialRequest() {
    }

    /**
     * A feed API request with the device and feed it is made for; equal requests give equal
     * strings, which the response cache keys on.
     */
    public static class BaseRequestParams extends JsonRequest {
        public final String deviceId;
        public final String deviceToken;
        public final FeedId feedId;
        public final String feedName;
        public final Uri uri;

        public BaseRequestParams(String deviceId, String deviceToken, FeedId feedId, String feedName, Uri uri,
                String contentType, String body) {
            super(uri.toString(), body, contentType);
            this.deviceId = deviceId;
            this.deviceToken = deviceToken;
            this.feedId = feedId;
            this.feedName = feedName;
            this.uri = uri;
        }

        @Override
        public String toString() {
            return feedName + "|" + (feedId == null ? null : feedId.country + "_" + feedId.language) + "|" + uri + "|" + data;
        }
    }
}
