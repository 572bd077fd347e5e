package unnamed;

/**
 * A download a page started, as a browser view reports it to its tab.
 */
public class DownloadInfo {
}
