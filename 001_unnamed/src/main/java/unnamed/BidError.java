package unnamed;

/**
 * A failed bid request: its code and an optional message.
 */
public class BidError extends Exception {
    public final Code code;
    public final String message;

    public BidError(Code code) {
        this(code, null);
    }

    public BidError(Code code, String message) {
        super(message != null ? code.name() + ": " + message : code.name());
        this.code = code;
        this.message = message;
    }

    public enum Code {
        NO_BID(BidFailureReason.NO_BID),
        TIMEOUT(BidFailureReason.TIMEOUT),
        INVALID_REQUEST(BidFailureReason.INVALID_REQUEST),
        SEND_ERROR(BidFailureReason.SEND_ERROR),
        CLIENT_ERROR(BidFailureReason.CLIENT_ERROR),
        INVALID_CONFIGURATION(BidFailureReason.INVALID_CONFIGURATION),
        OTHER(BidFailureReason.OTHER);

        public final BidFailureReason reason;

        Code(BidFailureReason reason) {
            this.reason = reason;
        }
    }
}
