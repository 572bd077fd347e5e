package unnamed;

/**
 * Checks the cookies of the news feed server's responses.
 */
public class NewsFeedBackend implements CookieChecker {
}
