package unnamed;

/**
 * The database or its entry table is full: the oldest entries make room.
 */
public final class StorageFullError extends SqlError {
}
