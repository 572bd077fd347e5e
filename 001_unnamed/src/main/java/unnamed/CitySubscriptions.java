package unnamed;

import java.net.URL;
import java.util.Collection;
import java.util.List;

public class CitySubscriptions {

    public final String name;
    public final URL url;
    public final FeedId source;
    public final List<NewsTab> items;
    public final Collection<NewsTab> entries;
    /**
     * The feed host the push tokens are registered with.
     */
    public final URL host;
    /**
     * The news device id, once the backend has given one; null until then.
     */
    public String deviceId;

    /**
     * Keeps references to the descriptor's lists, not copies, so later changes to them show here.
     */
    public CitySubscriptions(PageDescriptor tab) {
        this.name = tab.name;
        this.url = tab.info.primaryUrl;
        this.source = tab.info.config;
        this.items = tab.items;
        this.entries = tab.entries;
        this.host = tab.info.primaryUrl;
    }
}
