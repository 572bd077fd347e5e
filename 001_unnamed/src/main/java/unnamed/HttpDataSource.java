package unnamed;

/**
 * A data source that reads its bytes over HTTP.
 */
public interface HttpDataSource extends DataSource {
    /**
     * Base of the factories that make HTTP data sources.
     */
    abstract class BaseFactory {
    }
}
