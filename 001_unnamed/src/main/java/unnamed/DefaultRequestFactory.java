package unnamed;

/**
 * Makes each request a plain PendingRequest on the given cookie jar, for a client that needs
 * nothing else of its requests.
 */
public class DefaultRequestFactory implements CookieChecker {
}
