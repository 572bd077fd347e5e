package com.opera.ad.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import unnamed.ProviderUtils;
import unnamed.RtlLayout;

/**
 * A TextView aligned to the right when right-to-left is enabled and to the left otherwise, reset
 * on each attach.
 */
public class StylingTextView extends TextView implements RtlLayout {
    public StylingTextView(Context context) {
        this(context, null);
    }

    public StylingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StylingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets both text alignment and gravity so start or end alignment holds whichever of the two
     * the text uses.
     */
    public void setAlignedStart(boolean alignedStart) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (alignedStart) {
            setTextAlignment(TEXT_ALIGNMENT_TEXT_START);
            setGravity(Gravity.LEFT);
        } else {
            setTextAlignment(TEXT_ALIGNMENT_TEXT_END);
            setGravity(Gravity.RIGHT);
        }
    }

    public boolean isRtl() {
        return ProviderUtils.rtlEnabled;
    }



    /**
     * Alignment is decided at attach time, so any setAlignedStart call made earlier is overridden
     * here.
     */
    @Override
    public void onAttachedToWindow() {
        int sdkInt = Build.VERSION.SDK_INT;
        if (isRtl()) {
            setTextAlignment(TEXT_ALIGNMENT_TEXT_END);
            setGravity(Gravity.RIGHT);
        } else {
            setTextAlignment(TEXT_ALIGNMENT_TEXT_START);
            setGravity(Gravity.LEFT);
        }
        super.onAttachedToWindow();
    }
}
