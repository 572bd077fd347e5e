package unnamed;

/**
 * The extended history library's access to its database, as its container provides it.
 */
public interface DatabaseHandler {
}
