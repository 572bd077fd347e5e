package unnamed;

/**
 * The news server a user talks to: its hosts and the feed type requested from them.
 */
public class UserInfo {
    public final NewsHosts endpoint;
    public final int type;

    public UserInfo(NewsHosts endpoint, int type) {
        this.endpoint = endpoint;
        this.type = type;
    }
}
