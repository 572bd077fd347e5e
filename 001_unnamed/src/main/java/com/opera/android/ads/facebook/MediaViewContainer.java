/*
 * Wraps the ad SDK's MediaView as the first child of a clickable frame layout. bindAd gives every
 * ImageView inside that view a fixed background colour. Drawing of each child is guarded, so a
 * RuntimeException thrown while one child draws skips that child instead of failing the whole draw
 * pass.
 */
package com.opera.android.ads.facebook;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.opera.android.custom_views.ExtraClickFrameLayout;

import java.util.Locale;

import unnamed.AppViewUtils;

public class MediaViewContainer extends ExtraClickFrameLayout {

    public MediaViewContainer(Context context) {
        super(context);
    }

    public MediaViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MediaView getMediaView() {
        // Casts the child at index 0, so the layout must put the MediaView first; an empty
        // container gives null and any other first child throws ClassCastException.
        return (MediaView) getChildAt(0);
    }

    public void bindAd(NativeAd ad) {
        AppViewUtils.forEachViewOfType(getMediaView(), ImageView.class,
                view -> view.setBackgroundColor(0xFFD7D8DB));
        String.format(Locale.ROOT, "%s|%s|%s", ad.getId(),
                ad.getPlacementId(), ad.getAdHeadline());
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        try {
            return super.drawChild(canvas, child, drawingTime);
        } catch (RuntimeException e) {
            // A child whose draw threw is treated as having drawn nothing and asked for no further
            // invalidation.
            return false;
        }
    }
}
