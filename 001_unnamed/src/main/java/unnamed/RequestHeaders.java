package unnamed;

/**
 * The request side of an HTTP exchange, as a request's owner fills it in before it is sent.
 */
public interface RequestHeaders {
    /** Sets a header; names are matched without regard to case. */
    void setHeader(String name, String value);

    void setBody(byte[] body);

    /** Sends the text as UTF-8. */
    void setBody(String body);

    /** Called once the body is set, before the remaining headers. */
    default void prepare() {
    }

    /** Whether the request can still take headers. */
    default boolean isValid() {
        return true;
    }
}
