// Stand-in for the Audience Network SDK's NativeAd (not served): a click on a registered view of a
// filled ad tells the listener and opens the ad's link in a browser, as the SDK does.
package com.facebook.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {
    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, List<View> clickableViews) {
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(this);
                }
                if (asset("link") != null) {
                    v.getContext().getApplicationContext().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(asset("link"))).addCategory(Intent.CATEGORY_BROWSABLE)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            });
        }
    }
}
