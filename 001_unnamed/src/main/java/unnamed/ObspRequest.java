package unnamed;

/**
 * A request sent through the OBSP server, as the Dispatcher drives it.
 */
public interface ObspRequest {
    void cancel();

    boolean canRetry();

    /**
     * Starts the request again from its configured url; the first start too.
     */
    void retry();

    void reset();
}
