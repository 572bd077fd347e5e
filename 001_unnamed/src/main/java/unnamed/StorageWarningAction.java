package unnamed;

/**
 * What happened to the storage warning sheet in the downloads list.
 */
public enum StorageWarningAction {
    SHOWN,
    COLLAPSED,
    CLOSE,
    DELETE_MODE,
    MANAGE_STORAGE,
    EXPANDED
}
