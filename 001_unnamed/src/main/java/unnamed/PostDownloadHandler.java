package unnamed;

/**
 * Offered a download that the proxy saw answer a POST; true when it took the download.
 */
public interface PostDownloadHandler {
    /** Where the response was seen: the page being loaded, the page shown, or one of its parts. */
    enum Source {LOADING_PAGE, CURRENT_PAGE, SUBRESOURCE}

    boolean onDownload(String url, String referrer, String userAgent, long contentLength, String mimeType,
            String contentDisposition, Source source);
}
