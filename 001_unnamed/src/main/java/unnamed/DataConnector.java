package unnamed;

/**
 * Connects the ad config to the country signals of its source.
 */
public class DataConnector {
    public final PageLoader source;

    public DataConnector(PageLoader source) {
        this.source = source;
    }

    public PageLoader getSource() {
        return source;
    }
}
