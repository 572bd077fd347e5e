// Stand-in for the Audience Network bidding kit's bid response (not served).
package com.facebook.bidding;

import android.content.Context;

public class d {
    public final Result a;

    public d(Result result) {
        this.a = result;
    }

    public static class Result {
        public final boolean success;
        public final int statusCode;
        public final String errorMessage;
        public final double price;
        public final Context context;
        /** Notification URL to ping when the bid wins. */
        public final String url;
        /** Bid payload handed to loadAdFromBid. */
        public final String c;

        public Result(boolean success, int statusCode, String errorMessage, double price,
                      Context context, String url, String payload) {
            this.success = success;
            this.statusCode = statusCode;
            this.errorMessage = errorMessage;
            this.price = price;
            this.context = context;
            this.url = url;
            this.c = payload;
        }
    }
}
