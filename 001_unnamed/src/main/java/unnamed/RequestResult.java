package unnamed;

/**
 * How an ad request ended. The first two and DUPLICATE_REFUSED count as successes; a request the
 * SDK never answered is ended as FORCED_TIMEOUT.
 */
public enum RequestResult {
    SUCCESS,
    SUCCESS_DUPLICATE,
    NO_FILL,
    ERROR,
    DUPLICATE_REFUSED,
    FORCED_TIMEOUT
}
