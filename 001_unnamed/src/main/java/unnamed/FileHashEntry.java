package unnamed;

/**
 * A stats message (file hash entry), fields 0 to 2.
 */
public class FileHashEntry extends StatsRecord {
    public FileHashEntry() {
        super(3);
    }
}
