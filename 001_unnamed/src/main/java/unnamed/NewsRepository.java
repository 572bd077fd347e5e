package unnamed;

/**
 * Application-wide news data, made on first use by AppServices.
 */
public class NewsRepository {
}
