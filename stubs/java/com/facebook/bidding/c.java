// Stand-in for the Audience Network bidding kit's bid request (not served). It makes no bid: each
// request answers 204 (no bid) unless a test sets nextResponse.
package com.facebook.bidding;

import android.content.Context;

public class c {
    public static d nextResponse;

    public final Context context;
    public final String appId;
    public final String placementId;
    public final b format;
    /** Timeout in milliseconds. */
    public int e;

    public c(Context context, String appId, String placementId, b format) {
        this.context = context;
        this.appId = appId;
        this.placementId = placementId;
        this.format = format;
    }

    /** Runs the request on the calling thread and hands the response to the callback. */
    public void a(a callback) {
        d response = nextResponse;
        if (response == null) {
            response = new d(new d.Result(false, 204, "", 0, context, null, null));
        }
        callback.a(response);
    }

    public interface a {
        void a(d response);
    }
}
