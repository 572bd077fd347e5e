package unnamed;

/**
 * What the user did in the download dialog, as the download dialog stats report it.
 */
public enum DownloadDialogAction {
    DOWNLOAD,
    OPEN,
    CHANGE_LOCATION,
    REPLACE,
    RENAME,
    CANCEL,
    OTHER,
    DISMISS
}
