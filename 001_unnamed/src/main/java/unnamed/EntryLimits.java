package unnamed;

/**
 * Limits of the extended history's entry table from the remote configuration; null means none.
 * The table is cut down to the newest rowsToDelete entries when it is full.
 */
public final class EntryLimits {
    public final Integer maxSize;
    public final Integer maxAgeDays;
    public final Integer rowsToDelete;

    public EntryLimits(Integer maxSize, Integer maxAgeDays, Integer rowsToDelete) {
        this.maxSize = maxSize;
        this.maxAgeDays = maxAgeDays;
        this.rowsToDelete = rowsToDelete;
    }
}
