package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The one background thread that bid requests and win notifications run on.
 */
public final class BidExecutors {
    public static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private BidExecutors() {
    }
}
