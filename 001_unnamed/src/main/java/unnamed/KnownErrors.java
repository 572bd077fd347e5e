package unnamed;

/**
 * Storage errors that are recognised by their SQLite result code.
 */
public final class KnownErrors {
    /**
     * SQLITE_FULL: the database or disk is full.
     */
    public static final StorageException DISK_FULL = new StorageException(13, "Disk full", null) {
    };
}
