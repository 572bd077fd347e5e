package unnamed;

/**
 * The result that a finished ad request is reported with.
 */
public enum AdRequestResult {
    SUCCESS,
    SUCCESS_DUPLICATE,
    DUPLICATE_REFUSED,
    NO_FILL,
    FAILED,
    NO_NETWORK,
    CANCELLED
}
