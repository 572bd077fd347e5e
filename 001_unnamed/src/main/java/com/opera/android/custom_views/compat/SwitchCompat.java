package com.opera.android.custom_views.compat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.CompoundButton;

/**
 * A switch whose thumb slides by an animation; thumbPosition runs from 0 (off) to 1 (on).
 */
public class SwitchCompat extends CompoundButton {
    public Animation positionAnimation;
    public float thumbPosition;

    public SwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
