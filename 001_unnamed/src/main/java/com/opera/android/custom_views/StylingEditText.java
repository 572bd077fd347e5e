/*
 * Each draw hands the current background to the TintHelper, each drawable state change reapplies
 * its tint, and a configuration change resets it. The tint comes from the editBackgroundTint
 * attribute, read only by the attribute constructors. setPrivateMode rebuilds the drawable state,
 * which also reaches drawableStateChanged and so re-tints.
 */
package com.opera.android.custom_views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.opera.mini.nativc.R;

import unnamed.PrivateModeAware;
import unnamed.TintHelper;

/**
 * Edit text that adds the private_mode drawable state and hands background styling to
 * TintHelper.
 */
public class StylingEditText extends ObservableEditText implements PrivateModeAware {

    public static final int[] PRIVATE_MODE_STATE = {R.attr.private_mode};

    public boolean privateMode;

    public final TintHelper stylingHelper =
            new TintHelper(this, 1);

    public StylingEditText(Context context) {
        super(context);
    }

    public StylingEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                com.opera.android.R.styleable.StylingEditText);
        stylingHelper.loadFromAttributes(a, com.opera.android.R.styleable.StylingEditText_editBackgroundTint);
        a.recycle();
    }

    public StylingEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs,
                com.opera.android.R.styleable.StylingEditText);
        stylingHelper.loadFromAttributes(a, com.opera.android.R.styleable.StylingEditText_editBackgroundTint);
        a.recycle();
    }

    @Override
    public void setPrivateMode(boolean privateMode) {
        // Skips rebuilding the state when the mode does not change.
        if (this.privateMode == privateMode)
            return;

        this.privateMode = privateMode;
        refreshDrawableState();
    }

    @Override
    @SuppressLint("WrongCall")
    public void draw(Canvas canvas) {
        // Handing over the background on every draw keeps the helper on the current drawable even
        // after the background is replaced.
        stylingHelper.setBackgroundDrawable(getBackground());
        super.draw(canvas);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        stylingHelper.refreshTint();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState;
        if (privateMode) {
            // Extra space is reserved so mergeDrawableStates can append private_mode into the
            // array super returns.
            drawableState = super.onCreateDrawableState(extraSpace + PRIVATE_MODE_STATE.length);
            mergeDrawableStates(drawableState, PRIVATE_MODE_STATE);
        } else {
            drawableState = super.onCreateDrawableState(extraSpace);
        }

        return drawableState;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        stylingHelper.reset();
    }

}
