package unnamed;

/**
 * Where a video was played: in the list, in a slide or on its detail page. The value is the source
 * reported with the video's events.
 */
public enum TrackSource {
    LIST("list"),
    SLIDE("slide"),
    DETAIL("detail");

    public final String value;
    public final String name;

    TrackSource(String value) {
        this.value = value;
        this.name = value;
    }
}
