package unnamed;

/**
 * Room accessor of the extended history's entry table; EntryDao implements it.
 */
public abstract class EntryDaoBase {
}
