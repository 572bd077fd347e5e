/*
 * Checked exception for failed downloads, tagged with an ErrorType. Each type records whether a
 * retry is allowed, which DownloadErrorKind of the same name describes it, and whether it comes
 * from an SSL problem. Handlers read these flags from the type instead of parsing the message
 * text.
 */
package unnamed;

public class DownloadException extends Exception {

  public final ErrorType type;

  public enum ErrorType {
    /**
     * Retryable is false only for UNHANDLED_ERROR, NOT_ENOUGH_SPACE, RESTART_NOT_SUPPORTED,
     * PLATFORM_ERROR and FILE_MISSING; every other type is retryable.
     */
    UNHANDLED_ERROR(false, DownloadErrorKind.UNHANDLED_ERROR),
    UNHANDLED_SERVER_STATUS(true, DownloadErrorKind.UNHANDLED_SERVER_STATUS),
    HTTP_BAD_REQUEST(true, DownloadErrorKind.HTTP_BAD_REQUEST),
    HTTP_AUTHENTICATE_FAILED(true, DownloadErrorKind.HTTP_AUTHENTICATE_FAILED),
    HTTP_FORBIDDEN(true, DownloadErrorKind.HTTP_FORBIDDEN),
    PROXY_AUTHENTICATE_FAILED(true, DownloadErrorKind.PROXY_AUTHENTICATE_FAILED),
    HTTP_GONE(true, DownloadErrorKind.HTTP_GONE),
    RANGE_NOT_SATISFIABLE(true, DownloadErrorKind.RANGE_NOT_SATISFIABLE),
    UNSUPPORTED_CONTENT_ENCODING(true, DownloadErrorKind.UNSUPPORTED_CONTENT_ENCODING),
    CONNECTION_DISCONNECTED(true, DownloadErrorKind.CONNECTION_DISCONNECTED),
    END_OF_STREAM(true, DownloadErrorKind.END_OF_STREAM),
    NOT_ENOUGH_SPACE(false, DownloadErrorKind.NOT_ENOUGH_SPACE),
    DOWNLOAD_RESTART(true, DownloadErrorKind.DOWNLOAD_RESTART),
    INTERRUPTED(true, DownloadErrorKind.INTERRUPTED),
    TIMEOUT(true, DownloadErrorKind.TIMEOUT),
    RESTART_NOT_SUPPORTED(false, DownloadErrorKind.RESTART_NOT_SUPPORTED),
    PLATFORM_ERROR(false, DownloadErrorKind.PLATFORM_ERROR),
    UNEXPECTED_HTML(true, DownloadErrorKind.UNEXPECTED_HTML),
    REDIRECT(true, DownloadErrorKind.REDIRECT),
    /**
     * Only INSECURE_REDIRECT and CERTIFICATE_ERROR set sslError to true. SERVER_GONE passes false
     * explicitly, and the two-argument constructor defaults it to false.
     */
    INSECURE_REDIRECT(true, DownloadErrorKind.INSECURE_REDIRECT, true),
    FILE_MISSING(false, DownloadErrorKind.FILE_MISSING),
    CERTIFICATE_ERROR(true, DownloadErrorKind.CERTIFICATE_ERROR, true),
    SERVER_GONE(true, DownloadErrorKind.SERVER_GONE, false),
    ;

    public final boolean retryable;
    public final DownloadErrorKind messageRes;
    public final boolean sslError;

    ErrorType(boolean retryable, DownloadErrorKind messageRes) {
      this.retryable = retryable;
      this.messageRes = messageRes;
      this.sslError = false;
    }

    ErrorType(boolean retryable, DownloadErrorKind messageRes, boolean sslError) {
      this.retryable = retryable;
      this.messageRes = messageRes;
      this.sslError = sslError;
    }

    /**
     * A null type counts as not an SSL error, so callers may pass an exception's type without
     * checking it first.
     */
    public static boolean isSslError(ErrorType type) {
      return type != null && type.sslError;
    }
  }

  public DownloadException(ErrorType type, String message) {
    super(message);
    this.type = type;
  }

  /**
   * Chains the underlying cause onto this exception.
   */
  public DownloadException(ErrorType type, String message, Throwable cause) {
    super(message, cause);
    this.type = type;
  }
}
