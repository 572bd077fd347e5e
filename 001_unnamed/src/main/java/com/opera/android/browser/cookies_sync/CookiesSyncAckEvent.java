/*
 * An immutable event carrying the outcome of applying synced cookies; each result has a fixed
 * integer code.
 */
package com.opera.android.browser.cookies_sync;

public class CookiesSyncAckEvent {
    public enum AckResult {
        Success(0x22), UnexpectedTimestamp(0x23);
        public final int code;
        AckResult(int code) {
            this.code = code;
        }
    }

    public final AckResult result;

    public CookiesSyncAckEvent(AckResult result) {
        this.result = result;
    }
}
