/*
 * Turns a placement into a native-format bid request exposed as a lazy single, so nothing is sent
 * until subscription. On subscription the request gets its timeout and runs on the shared bid
 * executor. The library's callback routes the response to onBidResponse, which emits a
 * NativeBidResult on success or sorts the failure into a BidError code. A disabled gate or a
 * non-native format returns before any request is built. NativeBidResult later reports the win by
 * pinging the response's URL.
 */
package unnamed;

import android.content.Context;

import androidx.core.util.Preconditions;
import java.net.HttpURLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Requests native bids and turns each response into a success result or a typed BidError on
 * the returned single.
 */
public class NativeBidProvider implements AdBidOpener.BidConfig {
    /**
     * Compiled on first get(). Group 1 captures the detail between the fixed prefix and trailing
     * sentence, e.g. "Invalid bid request - Missing placement. Please make sure you are passing in
     * all the required parameters with correct values." yields "Missing placement.".
     */
    public static final LazyTask<Pattern> INVALID_BID_PATTERN = LazyTask.fromCallable(
            () -> Pattern.compile("^Invalid bid request - " +
                    "(.*) Please make sure you are passing in all the required parameters with correct values."));

    public final BidGate bidGate;

    public NativeBidProvider(BidGate bidGate) {
        this.bidGate = bidGate;
    }

    @Override
    public SingleSource<BidResultBase> requestBid(Context context, PlacementConfig placement,
                                                 long timeout) {
        if (!bidGate.isEnabled()) {
            // With the gate off, the returned single never signals success or error, so a
            // subscriber only finishes through its own timeout or disposal.
            return new CreateSingle<>(emitter -> { });
        }
        if (placement.adFormat != AdFormat.NATIVE) {
            return SingleSource.error(new IllegalArgumentException("Unsupported ad format " + placement.adFormat.name()));
        }
        com.facebook.bidding.c anBidRequest = new com.facebook.bidding.c(context, "YOUR_FACEBOOK_APP_ID",
                placement.key, com.facebook.bidding.b.NATIVE);
        // The request object is built once, but the timeout is applied and the request dispatched
        // only when a subscriber arrives; each subscription resubmits the same object.
        CreateSingle.OnSubscribe<BidResultBase> onSubscribe = emitter -> {
            anBidRequest.e = (int) timeout;
            com.facebook.bidding.c.a callback = response -> onBidResponse(emitter, placement, response);
            // The request runs off the caller's thread; its callback hands the response and this
            // subscription's emitter to onBidResponse.
            BidExecutors.EXECUTOR.execute(new BidRequestTask(anBidRequest, callback));
        };
        Preconditions.checkNotNull(onSubscribe, "onSubscribe is null");
        return new CreateSingle<>(onSubscribe);
    }

    /**
     * Success goes through a manual disposed check on the emitter, while every failure is mapped
     * to a BidError and passed to onError.
     */
    public void onBidResponse(CreateSingle.Emitter<BidResultBase> emitter, PlacementConfig placement,
                              com.facebook.bidding.d response) {
        if (response.a.success) {
            var result = new NativeBidResult(placement, response);
            var createEmitter = emitter;
            // Deliver the result only if the subscriber has not been disposed yet
            Object current = createEmitter.get();
            DisposableHelper disposed = DisposableHelper.DISPOSED;
            if (current != disposed) {
                // getAndSet makes delivery happen at most once: if disposal or an earlier delivery
                // already stored DISPOSED, previous is DISPOSED and nothing is emitted.
                var previous = createEmitter.getAndSet(disposed);
                if (previous != DisposableHelper.DISPOSED) {
                    try {
                        createEmitter.downstream.onSuccess(result);
                    } finally {
                        // Runs in finally so a resource held by the emitter is released even if
                        // onSuccess throws.
                        if (previous != null) {
                            previous.dispose();
                        }
                    }
                }
            }
        } else {
            var responseData = response.a;
            BidError error;
            // HTTP 204 means NO_BID whatever the message says.
            if (responseData.statusCode == HttpURLConnection.HTTP_NO_CONTENT) {
                error = new BidError(BidError.Code.NO_BID, null);
            } else {
                // Prefixes are tested in order and the first match wins; errorMessage must be
                // non-null here or startsWith throws.
                String message = responseData.errorMessage;
                if (message.startsWith("Bid timeout")) {
                    error = new BidError(BidError.Code.TIMEOUT, null);
                } else if (message.startsWith("Invalid bid request - ")) {
                    Matcher matcher = INVALID_BID_PATTERN.get().matcher(message);
                    // If the full pattern matches, only the captured detail is kept; a message
                    // with the prefix but a different ending keeps its whole text.
                    error = new BidError(BidError.Code.INVALID_REQUEST,
                            matcher.matches() && matcher.groupCount() > 0 ? matcher.group(1) : message);
                } else if (message.startsWith("Failed to send a bid request")) {
                    error = new BidError(BidError.Code.SEND_ERROR, null);
                } else {
                    // Unrecognised failures keep the full server message for diagnosis.
                    error = new BidError(BidError.Code.OTHER, message);
                }
            }
            emitter.onError(error);
        }
    }

    /**
     * Bid result carrying the raw response and an AdBid built from the response price plus the
     * placement's configured details.
     */
    public static class NativeBidResult extends BidResultBase {

        public final AdBid bidData;
        public final com.facebook.bidding.d bidResponse;

        public NativeBidResult(PlacementConfig placement, com.facebook.bidding.d bidResponse) {
            super(placement);
            // The placement's bidConfig must be a AdBid or this cast throws ClassCastException.
            var nativeBid = placement.bidConfig;

            this.bidResponse = bidResponse;

            var price = bidResponse.a.price;

            // Price comes from the response, details from the placement's bid config.
            bidData = new AdBid(price, nativeBid.details);
        }

        @Override
        public AdBid getBidData() {
            return bidData;
        }

        public com.facebook.bidding.d getBidResponse() {
            return bidResponse;
        }

        /**
         * Fire-and-forget: the ping of the response URL is queued on the bid executor with the
         * response's context, and this method returns before it runs.
         */
        @Override
        public void execute() {
            var appInfo = bidResponse.a;

            var context = appInfo.context;
            var url = appInfo.url;
            BidExecutors.EXECUTOR.execute(new UrlPingTask(url, context));
        }
    }
}
