package unnamed;

/**
 * Holds a key and a value pair.
 */
public class EntryHolder {
    public EntryKey key;
    public EntryValue value;

    public EntryValue getValue() {
        return value;
    }
}
