package unnamed;

/**
 * What an ad search is built from: the client parameters and the last known location, or null.
 */
public class SearchInput {
    public final ClientParams params;
    public final LocationTracker.Location location;

    public SearchInput(ClientParams params, LocationTracker.Location location) {
        this.params = params;
        this.location = location;
    }
}
