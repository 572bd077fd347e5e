package unnamed;

/**
 * Why opening a bid failed, as reported in AdBidOpenFailureEvent.
 */
public enum BidFailureReason {
    NO_BID,
    TIMEOUT,
    INVALID_REQUEST,
    SEND_ERROR,
    CLIENT_ERROR,
    INVALID_CONFIGURATION,
    NO_NETWORK,
    OTHER
}
