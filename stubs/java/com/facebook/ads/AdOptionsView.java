// Stand-in for the Audience Network SDK's AdOptionsView (not served): the ad's AdChoices mark, an
// empty frame over the ad it belongs to.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdOptionsView extends FrameLayout {
    public final NativeAdBase nativeAd;
    public boolean singleIcon;

    public AdOptionsView(Context context, NativeAdBase nativeAd, Object nativeAdLayout) {
        super(context);
        this.nativeAd = nativeAd;
    }

    public void setSingleIcon(boolean singleIcon) {
        this.singleIcon = singleIcon;
    }
}
