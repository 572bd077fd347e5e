// Stand-in for the Mobile Ads SDK's obfuscated internal class zzaiw (a string with a bundle of
// extras); no served version of the SDK has a class of this name and shape.
package com.google.android.gms.internal.ads;

import android.os.Bundle;

public final class zzaiw {
    public final String value;
    public final Bundle extras;

    public zzaiw(String value, Bundle extras) {
        this.value = value;
        this.extras = extras;
    }
}
