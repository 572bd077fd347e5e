package unnamed;

/**
 * Gives the news feed's data to a reader once the feed source is known.
 */
public class FeedDataSource {
    public final DeviceIdLoader sourceLoader;

    public FeedDataSource(DeviceIdLoader sourceLoader) {
        this.sourceLoader = sourceLoader;
    }
}
