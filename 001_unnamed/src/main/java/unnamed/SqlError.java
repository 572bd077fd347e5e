package unnamed;

/**
 * A class of SQLite failure in the extended history database.
 */
public class SqlError {
}
