// Stand-in for ExoMedia's ResizingTextureView (com.devbrackets.android:exomedia before 5.0.0, not
// served): a TextureView that keeps the scale type and aspect-ratio switch the video view sets.
package com.devbrackets.android.exomedia.core.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import unnamed.ImageScaleType;

public class ResizingTextureView extends TextureView {
    private ImageScaleType scaleType = ImageScaleType.NONE;
    private boolean measureBasedOnAspectRatio = true;

    public ResizingTextureView(Context context) {
        super(context);
    }

    public ResizingTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizingTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScaleType(ImageScaleType scaleType) {
        this.scaleType = scaleType;
        requestLayout();
    }

    public void setMeasureBasedOnAspectRatioEnabled(boolean enabled) {
        this.measureBasedOnAspectRatio = enabled;
        requestLayout();
    }
}
