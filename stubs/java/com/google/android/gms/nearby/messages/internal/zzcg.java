// Stand-in for com.google.android.gms.nearby.messages.internal.zzcg of play-services-nearby (not served).
// Only what the project's own parcel creator (MessagesParamsCreator) calls is here.
package com.google.android.gms.nearby.messages.internal;

import android.app.PendingIntent;
import android.os.IBinder;

public final class zzcg {
    public final int numTokens;
    public final IBinder token;
    public final IBinder firstToken;
    public final PendingIntent pendingIntent;
    public final int api;
    public final String packageName;
    public final String clientId;
    public final boolean startTrigger;
    public final ClientAppContext appContext;

    public zzcg(int numTokens, IBinder token, IBinder firstToken, PendingIntent pendingIntent, int api, String packageName, String clientId, boolean startTrigger, ClientAppContext appContext) {
        this.numTokens = numTokens;
        this.token = token;
        this.firstToken = firstToken;
        this.pendingIntent = pendingIntent;
        this.api = api;
        this.packageName = packageName;
        this.clientId = clientId;
        this.startTrigger = startTrigger;
        this.appContext = appContext;
    }
}
