package unnamed;

/**
 * Where a download's file name came from, as the download stats report it.
 */
public enum FileNameSource {
    ORIGINAL,
    SUGGESTED,
    SUGGESTED_EMPTY
}
