package unnamed;

/**
 * Runs one bid request and hands its response to the callback.
 */
public class BidRequestTask implements Runnable {
    public final com.facebook.bidding.c request;
    public final com.facebook.bidding.c.a callback;

    public BidRequestTask(com.facebook.bidding.c request, com.facebook.bidding.c.a callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        request.a(callback);
    }
}
