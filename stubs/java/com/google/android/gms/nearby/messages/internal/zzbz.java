// Stand-in for com.google.android.gms.nearby.messages.internal.zzbz of play-services-nearby (not served).
// Only what the project's own parcel creator (SubscribeRequestCreator) calls is here.
package com.google.android.gms.nearby.messages.internal;

import android.os.IBinder;
import com.google.android.gms.nearby.messages.Strategy;

public final class zzbz {
    public final int subscriptionMode;
    public final zzaf subscribeCallback;
    public final Strategy strategy;
    public final IBinder subscribeCallback2;
    public final String messageListener;
    public final String packageName;
    public final boolean returnOnlyFirstMatch;
    public final IBinder pendingIntent;
    public final boolean isIgnoreRealmMode;
    public final ClientAppContext clientAppContext;
    public final int ttlSeconds;

    public zzbz(int subscriptionMode, zzaf subscribeCallback, Strategy strategy, IBinder subscribeCallback2, String messageListener, String packageName, boolean returnOnlyFirstMatch, IBinder pendingIntent, boolean isIgnoreRealmMode, ClientAppContext clientAppContext, int ttlSeconds) {
        this.subscriptionMode = subscriptionMode;
        this.subscribeCallback = subscribeCallback;
        this.strategy = strategy;
        this.subscribeCallback2 = subscribeCallback2;
        this.messageListener = messageListener;
        this.packageName = packageName;
        this.returnOnlyFirstMatch = returnOnlyFirstMatch;
        this.pendingIntent = pendingIntent;
        this.isIgnoreRealmMode = isIgnoreRealmMode;
        this.clientAppContext = clientAppContext;
        this.ttlSeconds = ttlSeconds;
    }
}
