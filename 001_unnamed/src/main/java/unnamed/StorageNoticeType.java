package unnamed;

/**
 * How much a storage warning notice tells (the storage kind, its sizes), as the storage stats report it.
 */
public enum StorageNoticeType {
    WITH_KIND,
    WITH_DETAILS
}
