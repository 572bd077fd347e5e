package unnamed;

/**
 * Registers this device for the feed of one category.
 */
public class DeviceRequest {
    public final DualSelectionCallback callback;
    public final FeedId category;

    public DeviceRequest(DualSelectionCallback callback, FeedId category) {
        this.callback = callback;
        this.category = category;
    }
}
