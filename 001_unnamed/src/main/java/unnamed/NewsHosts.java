/*
 * Immutable record of the news host URLs, the origin they came from and the feed id they apply to.
 */
package unnamed;

import java.net.URL;

public class NewsHosts {
    public final URL primaryUrl;
    public final URL fallbackUrl;
    public final URL overrideUrl;
    public final HostsOrigin urlSource;
    public final FeedId config;

    public NewsHosts(URL primaryUrl, URL fallbackUrl, URL overrideUrl,
                     HostsOrigin source, FeedId config) {
        this.primaryUrl = primaryUrl;
        this.fallbackUrl = fallbackUrl;
        this.overrideUrl = overrideUrl;
        this.urlSource = source;
        this.config = config;
    }

    public enum HostsOrigin {
        /**
         * Codes start at 1 while ordinal() starts at 0, so the two differ for every origin; use
         * code wherever the number is needed.
         */
        NEWSFEED_HOSTS_SERVICE(1),
        APPLICATION_FALLBACK(2),
        OVERRIDE(3);

        public final int code;

        HostsOrigin(int code) {
            this.code = code;
        }
    }
}
