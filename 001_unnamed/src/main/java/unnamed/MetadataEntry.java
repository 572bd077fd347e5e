package unnamed;

/**
 * An extra value the server attached to an item, sent back with its events.
 */
public class MetadataEntry {
    public final String value;

    public MetadataEntry(String value) {
        this.value = value;
    }
}
