package unnamed;

/**
 * The kind of storage a storage warning is about, as the storage stats report it; no caller names a kind yet.
 */
public enum StorageKind {
}
