/*
 * A LinearLayout that carries a private-mode flag, exposes it as an extra drawable state so
 * selectors can style it, and pushes the flag to its children through AppUtils.applyToChildViews.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.opera.mini.nativc.R;

import unnamed.AppUtils;
import unnamed.PrivateModeAware;

public class PrivateLinearLayout extends LayoutDirectionLinearLayout implements PrivateModeAware {
    /**
     * A single state entry, merged into the drawable state only while private mode is on.
     */
    public static final int[] PRIVATE_MODE_STATE_SET = { R.attr.private_mode };

    public boolean mPrivateMode;

    public PrivateLinearLayout(Context context) {
        super(context);
    }

    public PrivateLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrivateLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    @Override
    public void setPrivateMode(boolean privateMode) {
        // An unchanged value returns early, so the children are not walked again.
        if (mPrivateMode == privateMode) return;
        mPrivateMode = privateMode;
        // Triggers onCreateDrawableState, which adds or drops the private-mode state.
        refreshDrawableState();
        AppUtils.applyToChildViews(this, privateMode);
        onPrivateModeChanged();
    }

    public boolean isPrivateMode() {
        return mPrivateMode;
    }

    /**
     * A hook that subclasses can override; it runs after the children are updated.
     */
    public void onPrivateModeChanged() {
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        if (mPrivateMode) {
            // Reserves room for the extra state before merging it in.
            final int[] drawableState = super.onCreateDrawableState(extraSpace +
                    PRIVATE_MODE_STATE_SET.length);
            LinearLayout.mergeDrawableStates(drawableState, PRIVATE_MODE_STATE_SET);
            return drawableState;
        } else {
            return super.onCreateDrawableState(extraSpace);
        }
    }
}
