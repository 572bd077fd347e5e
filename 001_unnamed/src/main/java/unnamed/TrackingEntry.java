package unnamed;

/**
 * Holds one key and value string pair with a long id, all fixed at construction.
 */
public class TrackingEntry {
    public static long idCounter = 1L;
    public final long id;
    public final String key;
    public final String value;

    public TrackingEntry(String key, String value) {
        this.id = 1L;
        this.key = key;
        this.value = value;
    }
}
