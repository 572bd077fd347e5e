package unnamed;

/**
 * Connects the ad config to the country signals of its source.
 */
public class DataConnector {
    public final NetworkCountryProvider source;
    public ActionConfig config;

    public DataConnector(NetworkCountryProvider source) {
        this.source = source;
    }

    public NetworkCountryProvider getSource() {
        return source;
    }

    public void attach(ActionConfig config) {
        this.config = config;
    }
}
