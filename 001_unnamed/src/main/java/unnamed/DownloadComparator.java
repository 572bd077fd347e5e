package unnamed;

/**
 * The orders the downloads list can be sorted in, as saved under "download_comparator".
 */
public enum DownloadComparator {
    BY_DATE,
    BY_NAME,
    BY_STATUS,
    BY_SIZE
}
