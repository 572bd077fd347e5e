// Stand-in for the Audience Network SDK's AdError (not served): an error code and message.
package com.facebook.ads;

public class AdError {
    public static final int NETWORK_ERROR_CODE = 1000;
    public static final int NO_FILL_ERROR_CODE = 1001;
    public static final int LOAD_TOO_FREQUENTLY_ERROR_CODE = 1002;
    public static final int SERVER_ERROR_CODE = 2000;
    public static final int INTERNAL_ERROR_CODE = 2001;
    public static final int MISSING_PROPERTIES_ERROR_CODE = 2002;

    public static final AdError NO_FILL = new AdError(NO_FILL_ERROR_CODE, "No fill");
    public static final AdError INTERNAL_ERROR = new AdError(INTERNAL_ERROR_CODE, "Internal error");
    public static final AdError MISSING_PROPERTIES =
            new AdError(MISSING_PROPERTIES_ERROR_CODE, "Missing properties");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
