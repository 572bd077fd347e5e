package unnamed;

/**
 * An ad event reported with the access id and A/B group of the ad config it happened under, and
 * the time it happened.
 */
public class ConfigAdEvent {
    public final String accessId;
    public final String abGroup;
    public final long timestamp;

    public ConfigAdEvent(String accessId, String abGroup, long timestamp) {
        this.accessId = accessId;
        this.abGroup = abGroup;
        this.timestamp = timestamp;
    }
}
