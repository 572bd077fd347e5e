/*
 * A frame that finds its dimmer child on inflation and registers it with Analytics while attached
 * to a window. On detach it takes the dimmer's shade back, when one is set, and removes it from
 * Analytics.shades before the normal detach runs. Both window callbacks use the dimmer field, so
 * inflation must have found it first.
 */
package com.opera.android.sheet;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.opera.android.Dimmer;
import com.opera.mini.nativc.R;

import unnamed.Analytics;

public class SheetWrapper extends FrameLayout {
    public Dimmer dimmer;

    public SheetWrapper(Context context) {
        super(context);
    }

    public SheetWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SheetWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Dimmer getDimmer() {
        return dimmer;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Analytics.registerDimmer(dimmer);
    }

    @Override
    public void onDetachedFromWindow() {
        Dimmer dimmer = this.dimmer;
        // Removes the shade that registerDimmer added.
        if (dimmer.shade != null) {
            Dimmer.DimmerShade listener = dimmer.takeShade();
            Analytics.shades.remove(listener);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The view with this id must be a Dimmer, or the cast throws.
        dimmer = (Dimmer) findViewById(R.id.slidein_dimmer);
    }
}
