package unnamed;

/**
 * Makes the requests of the Discover feed store on its cookie jar.
 */
public class DiscoverConfig implements CookieChecker {
}
