package unnamed;

/**
 * Why a page failed to load, as the page views report it.
 */
public enum FailureType {
    CONNECTION,
    HOST_LOOKUP,
    IO,
    REDIRECT_LOOP,
    SSL_HANDSHAKE,
    READ_FAILED,
    OPERATOR_BLOCKED,
    TRANSCODER_CRASH,
    TRANSCODER_ERROR
}
