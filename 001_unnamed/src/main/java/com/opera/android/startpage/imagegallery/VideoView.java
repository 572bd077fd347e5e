package com.opera.android.startpage.imagegallery;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

/**
 * Texture view that sizes itself to the video's aspect ratio once the player reports dimensions.
 */
public class VideoView extends TextureView implements MediaPlayer.OnVideoSizeChangedListener {
    public int videoWidth;
    public int videoHeight;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public VideoView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    public void onMeasure(int i, int i2) {
        int i3 = this.videoWidth;
        // Until a positive video size is known, measure as a plain TextureView.
        if (i3 <= 0 || this.videoHeight <= 0) {
            super.onMeasure(i, i2);
            return;
        }
        int size = View.MeasureSpec.getSize(i);
        int size2 = View.MeasureSpec.getSize(i2);
        int i4 = this.videoWidth;
        int i5 = this.videoHeight;
        // Fit the video into the available space while keeping its aspect ratio.
        if (((float) i4) / ((float) i5) >= ((float) size) / ((float) size2)) {
            size2 = (i5 * size) / i4;
        } else {
            size = (i4 * size2) / i5;
        }
        setMeasuredDimension(size, size2);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int i, int i2) {
        // Store the reported size and remeasure so onMeasure applies the new aspect ratio.
        this.videoWidth = i;
        this.videoHeight = i2;
        requestLayout();
    }
}
