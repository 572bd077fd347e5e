package unnamed;

import android.net.Uri;

import java.net.URL;

/**
 * Base of the news server's API requests: each is made for one feed source and builds its URL
 * under the source's primary host, keeping that host's path so appended paths follow it.
 */
public abstract class FeedLoaderBase {
    public final FeedSource source;

    public FeedLoaderBase(FeedSource source) {
        this.source = source;
    }

    public Uri.Builder newUriBuilder() {
        URL url = source.endpoint.primaryUrl;
        return new Uri.Builder().scheme(url.getProtocol()).encodedAuthority(url.getAuthority())
                .encodedPath(url.getPath());
    }
}
