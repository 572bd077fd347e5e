package com.opera.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.ProviderUtils;
import unnamed.RtlLayout;

/**
 * A LinearLayout that mirrors itself when right-to-left is enabled: right gravity, reversed child
 * order when horizontal, mirrored margins and padding.
 */
public class RtlLinearLayout extends LinearLayout implements RtlLayout {

    private boolean mirrored;

    public RtlLinearLayout(Context context) {
        super(context);
    }

    public RtlLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RtlLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Children are collected first in reverse order, then all removed and re-added, so the index
     * walk is not disturbed by removals.
     */
    public void reverseChildOrder() {
        List<View> reverserList = new ArrayList<>();

        for (int i = getChildCount() - 1; i >= 0; i--) {
            reverserList.add(getChildAt(i));
        }

        removeAllViews();

        for (int i = 0; i < reverserList.size(); i++) {
            View child = reverserList.get(i);
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            ProviderUtils.mirrorMargins(layoutParams);
            addView(child, layoutParams);
            ProviderUtils.mirrorPadding(child);
        }
    }

    @Override
    public void onAttachedToWindow() {
        if (ProviderUtils.rtlEnabled && !mirrored) {
            mirrored = true;
            // A parent that is itself an RtlLayout already mirrors its children, so mirroring here
            // too would undo it.
            if (!(getParent() instanceof RtlLayout)) {
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                ProviderUtils.mirrorMargins(layoutParams);
                setLayoutParams(layoutParams);
                ProviderUtils.mirrorPadding(this);
            }
            // align right
            setGravity(Gravity.RIGHT);
            // child order reverse
            if (getOrientation() == HORIZONTAL) {
                reverseChildOrder();
            }
        }
        super.onAttachedToWindow();
    }
}
