package unnamed;

/**
 * The browsing data source of AppServices.
 */
public interface BrowsingDataSource {
}
