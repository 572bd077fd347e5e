package unnamed;

/**
 * Pairs an entry with a position.
 */
public class TitledEntry {
    /** The original entry. */
    public final PrioritizedItem entry;

    public int position;

    public TitledEntry(PrioritizedItem entry, int position) {
        this.entry = entry;
        this.position = position;
    }

    /**
     * Never returns null; a missing label becomes "".
     */
    public String getTitleOrEmpty() {
        String title = entry.label;
        return (title == null) ? "" : title;
    }
}
