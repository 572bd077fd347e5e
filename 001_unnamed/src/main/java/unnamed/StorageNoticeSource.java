package unnamed;

/**
 * Where a storage warning came from and whether it tells the sizes, as the storage stats report it.
 */
public enum StorageNoticeSource {
    WITH_DETAILS
}
