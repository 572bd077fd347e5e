package unnamed;

/**
 * Options of one ad load; a loader that has none to read takes it as it is.
 */
public class RequestOptions {
    public static final RequestOptions DEFAULT = new RequestOptions();
}
