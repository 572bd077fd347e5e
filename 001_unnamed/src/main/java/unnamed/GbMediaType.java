package unnamed;

/**
 * The media of a GB ad, by the key the config gives.
 */
public enum GbMediaType {
    IMAGE("image"),
    VIDEO("video");

    public final String key;

    GbMediaType(String key) {
        this.key = key;
    }
}
