package unnamed;

/**
 * The news user id and the news server host that issued it.
 */
public class UserIdentity {
    public final String host;
    public final String userId;

    public UserIdentity(String host, String userId) {
        this.host = host;
        this.userId = userId;
    }
}
