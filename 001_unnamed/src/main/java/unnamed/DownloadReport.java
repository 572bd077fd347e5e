/*
 * Builds a report whose message states the download outcome, then reads the download's metadata in
 * the constructor. The message comes from a static helper because it must be passed to the base
 * constructor before any instance work. addFields puts nothing into the map.
 */
package unnamed;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public final class DownloadReport extends BaseReport {
    /**
     * Locale.US keeps the formatting independent of the device locale.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.US);


    public DownloadReport(Download download, String description) {
        super(buildMessage(download, description));
        // Only ObmlDownload instances carry an original URL, and it is read below only when this
        // is true.
        boolean isObml = download instanceof ObmlDownload;

        final String title, mimeType;
        final String headerNames;
        final String referralUrl;
        final DownloadException.ErrorType errorType;
        Uri source;
        final String filename;
        final long totalSize, downloadedSize;
        final long beginTime, duration;
        final Date createTime, expireTime;
        final String method;
        final String originalUrl, target;

        title = download.displayName;
        download.getNote();
        mimeType = download.getMimeType();
        headerNames = TextUtils.join(",", download.getHeaderNames());
        referralUrl = download.getReferrer();
        if (!TextUtils.isEmpty(referralUrl)) {
            UrlUtils.parseUrl(referralUrl);
        }
        errorType = download.getFailureCause();
        if (errorType != null) {
            errorType.name();
        }

        filename = download.serverFileName;
        createTime = new Date(download.creationTime);
        downloadedSize = download.receivedBytes;
        totalSize = download.totalBytes;
        beginTime = download.progressStartTime;
        duration = download.elapsedTime;
        expireTime = download.finishedAt;
        method = download.getMethod();
        if (isObml) {
            originalUrl = ((ObmlDownload) download).originalUrl;
        }

        source = download.request.getUri();
        // Document URI resolution is tried only on KitKat and later. A null result keeps the
        // request URI as the source.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Uri resolved = AppUtils.resolveDocumentUri(AppServices.appContext, source, false);
            if (resolved != null) {
                source = resolved;
            }
        }

        final String fileUri = source.toString();
        fileUri.substring(7);
        target = download.getSavePath();
        download.getDescription();
    }
    /**
     * The prefix is DOWNLOAD_FAILED when the download has a failure cause, and DOWNLOAD_REPORT
     * otherwise. The body joins the cause name and the description with an underscore when both
     * exist, and uses whichever one is present otherwise. For example, a cause named E with
     * description d gives "DOWNLOAD_FAILED: E_d". No cause and a null description gives
     * "DOWNLOAD_REPORT: UNKNOWN".
     */
    private static String buildMessage(Download download, String description) {
        DownloadException.ErrorType errorType = download.getFailureCause();
        StringBuilder stringBuilder = new StringBuilder();
        if (errorType == null) {
            stringBuilder.append("DOWNLOAD_REPORT: ");
        } else {
            stringBuilder.append("DOWNLOAD_FAILED: ");
        }
        if (errorType != null && description != null) {
            stringBuilder.append(errorType.name())
                    .append('_')
                    .append(description);
        } else if (description != null) {
            stringBuilder.append(description);
        } else if (errorType != null) {
            stringBuilder.append(errorType.name());
        } else {
            stringBuilder.append("UNKNOWN");
        }
        return stringBuilder.toString();
    }

    /**
     * Adds no extra fields.
     */
    @Override
    public void addFields(Map<String, String> map) {
    }

}
