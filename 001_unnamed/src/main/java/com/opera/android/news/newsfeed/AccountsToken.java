/*
 * Immutable token value with an absolute expiry time in milliseconds since the epoch. Native code
 * builds it through create.
 */
package com.opera.android.news.newsfeed;

import org.chromium.base.annotations.CalledByNative;

public class AccountsToken {
    public final String value; // The token
    public final long expiryMillis; // Expiry time in milliseconds since epoch

    public AccountsToken(String value, long millis) {
        this.value = value;
        this.expiryMillis = millis;
    }

    @CalledByNative
    public static AccountsToken create(String token, long expiry) {
        return new AccountsToken(token, expiry);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
