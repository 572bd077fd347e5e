package unnamed;

/**
 * Why the ad SDK gave no ad: a nonzero status of the ad server or an error message, matched by
 * code or by message. Anything unmatched is UNRECOGNIZED.
 */
public enum AdError {
    UNKNOWN(-1, "unknown error"),
    NO_SUITABLE_AD(-2, "no suitable ad"),
    UNRECOGNIZED(-3, "unrecognized error");

    public final int code;
    public final String message;

    AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static AdError fromCode(int code) {
        for (AdError error : values()) {
            if (error.code == code) {
                return error;
            }
        }
        return UNRECOGNIZED;
    }
}
