// Stand-in for the Audience Network SDK's debug log payload.
package com.facebook.ads.redexgen.device;

public final class LogData {
    public final String message;
    public final String details;
    public final Throwable error;

    public LogData(Throwable error) {
        this.message = String.valueOf(error);
        this.details = null;
        this.error = error;
    }

    public LogData(String message, String details) {
        this.message = message;
        this.details = details;
        this.error = null;
    }

    @Override
    public String toString() {
        return details == null ? message : message + " " + details;
    }
}
