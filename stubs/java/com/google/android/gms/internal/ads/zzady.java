// Stand-in for the Mobile Ads SDK's obfuscated internal class zzady (an ad data item parcel); no
// served version of the SDK has a class of this name and shape.
package com.google.android.gms.internal.ads;

public final class zzady {
    public final int nonce;
    public final boolean stop;
    public final int token;
    public final boolean chain;
    public final int stopReason;
    public final zzacd error;
    public final boolean complete;
    public final int itemType;

    public zzady(int nonce, boolean stop, int token, boolean chain, int stopReason, zzacd error, boolean complete, int itemType) {
        this.nonce = nonce;
        this.stop = stop;
        this.token = token;
        this.chain = chain;
        this.stopReason = stopReason;
        this.error = error;
        this.complete = complete;
        this.itemType = itemType;
    }
}
