package unnamed;

/**
 * A store of the browser's cookies that the cookie sync reads from and writes to.
 */
public interface CookieSyncStore {
}
