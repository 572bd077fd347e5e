package unnamed;

/**
 * The kind of SSL failure a download's statistics report.
 */
public enum SslInfo {
    CERTIFICATE_ERROR,
    INSECURE_REDIRECT;

    public static SslInfo of(DownloadException.ErrorType type) {
        return type == DownloadException.ErrorType.INSECURE_REDIRECT ? INSECURE_REDIRECT : CERTIFICATE_ERROR;
    }
}
