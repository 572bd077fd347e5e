package unnamed;

/**
 * The channel a download came through (its request's mode), as the download stats report it.
 */
public enum DownloadChannel {
    OBSP,
    DIRECT,
    WEBVIEW
}
