package unnamed;

import java.io.InputStream;

/**
 * Where a download worker reads a download's bytes from: an HTTP connection, a data: URI or the
 * OBML server. The worker opens the stream at an offset, asks whether a failure is worth a retry
 * and releases the source when done.
 */
public abstract class UrlDataSource {
    public final DownloadWorker worker;
    public final String url;

    public UrlDataSource(DownloadWorker worker, String url) {
        this.worker = worker;
        this.url = url;
    }

    /** The length of the content, or -1 when unknown. */
    public abstract long getContentLength();

    public abstract InputStream openStream(long offset, long length) throws DownloadException;

    public boolean shouldRetry(DownloadException exception) throws InterruptedException {
        return false;
    }

    /** Whether the content is all in the URL, so no network is needed. */
    public boolean isSelfContained() {
        return false;
    }

    public boolean supportsResume() {
        return false;
    }

    public String getDesiredFileName() throws DownloadException {
        return null;
    }

    public void release() {
    }
}
