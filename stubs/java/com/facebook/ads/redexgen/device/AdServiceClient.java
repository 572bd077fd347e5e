// Stand-in for the Audience Network SDK's client of its ad service: holds the context, the request
// data sent on connect, and the messenger and bound flag of the connection.
package com.facebook.ads.redexgen.device;

import android.content.Context;
import android.os.Bundle;
import android.os.Messenger;

public final class AdServiceClient {
    private final Context context;
    private final Bundle requestData;
    private Messenger messenger;
    private boolean bound;

    public AdServiceClient(Context context, Bundle requestData) {
        this.context = context;
        this.requestData = requestData;
    }

    public static Context getContext(AdServiceClient client) {
        return client.context;
    }

    public static Bundle getRequestData(AdServiceClient client) {
        return client.requestData;
    }

    public static Messenger getMessenger(AdServiceClient client) {
        return client.messenger;
    }

    public static void setMessenger(AdServiceClient client, Messenger messenger) {
        client.messenger = messenger;
    }

    public static void setBound(AdServiceClient client, boolean bound) {
        client.bound = bound;
    }
}
