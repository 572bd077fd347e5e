package unnamed;

/**
 * An entry keyed by an identifier and a name, stamped with the time it was made.
 */
public class BaseEntry {
    public final String identifier;
    public final String name;
    public final long timestamp;

    public BaseEntry(String identifier, String name, long timestamp) {
        this.identifier = identifier;
        this.name = name;
        this.timestamp = timestamp;
    }
}
