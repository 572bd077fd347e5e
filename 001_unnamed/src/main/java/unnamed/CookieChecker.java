package unnamed;

/**
 * What a cookie-based store hands its HttpRequestManager to make the requests that share its
 * cookie jar.
 */
public interface CookieChecker {
}
