// Stand-in for the Mobile Ads SDK's obfuscated internal class zzath (an ad response with its
// content); no served version of the SDK has a class of this name and shape.
package com.google.android.gms.internal.ads;

public final class zzath {
    public final zzxz adResponse;
    public final String content;

    public zzath(zzxz adResponse, String content) {
        this.adResponse = adResponse;
        this.content = content;
    }
}
