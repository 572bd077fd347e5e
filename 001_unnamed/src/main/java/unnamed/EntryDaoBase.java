package unnamed;

/**
 * Room accessor of the extended history's entry table; EntryDao implements it.
 */
public abstract class EntryDaoBase {
    public abstract long insert(UrlEntry entry);

    public abstract void deleteXOldRows(int count);

    public abstract void deleteOlderThan(long time);
}
