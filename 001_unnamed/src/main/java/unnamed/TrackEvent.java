package unnamed;

/**
 * What started a video: the feed playing it on its own, or the user's click. The value is the
 * request type reported with the video's events.
 */
public enum TrackEvent {
    AUTO("auto"),
    CLICK("click");

    public final String value;

    TrackEvent(String value) {
        this.value = value;
    }
}
