/*
 * A TextureView that sizes itself to the aspect ratio of the video it shows. As a MediaPlayer
 * video-size listener, it records the reported dimensions and requests a new layout. onMeasure
 * then shrinks one side of the offered space so the whole video fits without distortion.
 */
package com.opera.android.startpage.imagegallery;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

public class VideoView extends TextureView implements MediaPlayer.OnVideoSizeChangedListener {
    public int videoWidth;
    public int videoHeight;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public VideoView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until the player reports a positive width and height, the view keeps the default
        // TextureView measurement.
        if (this.videoWidth <= 0 || this.videoHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int videoWidth = this.videoWidth;
        int videoHeight = this.videoHeight;
        // Fit the video into the available space while keeping its aspect ratio.
        if (((float) videoWidth) / ((float) videoHeight) >= ((float) width) / ((float) height)) {
            // The video is relatively wider, so the full width is kept and the height is scaled.
            // For example, a 1920x1080 video in a 1000x1000 space gets a height of 1080*1000/1920
            // = 562 after integer division.
            height = (videoHeight * width) / videoWidth;
        } else {
            // The video is relatively taller, so the full height is kept and the width is scaled
            // by the same ratio.
            width = (videoWidth * height) / videoHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
        // This triggers a new onMeasure pass with the updated video dimensions.
        requestLayout();
    }
}
