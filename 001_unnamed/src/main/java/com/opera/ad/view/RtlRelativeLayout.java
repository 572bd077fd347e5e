package com.opera.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import unnamed.ProviderUtils;
import unnamed.RtlLayout;

/**
 * A RelativeLayout that mirrors its children's rules, margins and padding when right-to-left is
 * enabled.
 */
public class RtlRelativeLayout extends RelativeLayout implements RtlLayout {

    private boolean mirrored;

    public RtlRelativeLayout(Context context) {
        super(context);
    }

    public RtlRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RtlRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * First turns start/end rules into left/right, keeping any left/right rule already set, then
     * swaps left with right.
     */
    public RelativeLayout.LayoutParams mirrorRules(RelativeLayout.LayoutParams lp) {
        int[] rules = lp.getRules();
        if (rules[RelativeLayout.ALIGN_PARENT_LEFT] == 0) {
            rules[RelativeLayout.ALIGN_PARENT_LEFT] = rules[RelativeLayout.ALIGN_PARENT_START];
        }
        rules[RelativeLayout.ALIGN_PARENT_START] = 0;
        if (rules[RelativeLayout.ALIGN_PARENT_RIGHT] == 0) {
            rules[RelativeLayout.ALIGN_PARENT_RIGHT] = rules[RelativeLayout.ALIGN_PARENT_END];
        }
        rules[RelativeLayout.ALIGN_PARENT_END] = 0;
        if (rules[RelativeLayout.LEFT_OF] == 0) {
            rules[RelativeLayout.LEFT_OF] = rules[RelativeLayout.START_OF];
        }
        rules[RelativeLayout.START_OF] = 0;
        if (rules[RelativeLayout.RIGHT_OF] == 0) {
            rules[RelativeLayout.RIGHT_OF] = rules[RelativeLayout.END_OF];
        }
        rules[RelativeLayout.END_OF] = 0;
        if (rules[RelativeLayout.ALIGN_LEFT] == 0) {
            rules[RelativeLayout.ALIGN_LEFT] = rules[RelativeLayout.ALIGN_START];
        }
        rules[RelativeLayout.ALIGN_START] = 0;
        if (rules[RelativeLayout.ALIGN_RIGHT] == 0) {
            rules[RelativeLayout.ALIGN_RIGHT] = rules[RelativeLayout.ALIGN_END];
        }
        rules[RelativeLayout.ALIGN_END] = 0;

        // This is the same array as rules, so the swap sees the start/end values already folded
        // into left/right.
        int[] filpedRules = lp.getRules();
        int x;
        // swap parent left/right
        x = filpedRules[RelativeLayout.ALIGN_PARENT_LEFT];
        filpedRules[RelativeLayout.ALIGN_PARENT_LEFT] = filpedRules[RelativeLayout.ALIGN_PARENT_RIGHT];
        filpedRules[RelativeLayout.ALIGN_PARENT_RIGHT] = x;
        // swap left-of/right-of
        x = filpedRules[RelativeLayout.LEFT_OF];
        filpedRules[RelativeLayout.LEFT_OF] = filpedRules[RelativeLayout.RIGHT_OF];
        filpedRules[RelativeLayout.RIGHT_OF] = x;
        // swap align left/right
        x = filpedRules[RelativeLayout.ALIGN_LEFT];
        filpedRules[RelativeLayout.ALIGN_LEFT] = filpedRules[RelativeLayout.ALIGN_RIGHT];
        filpedRules[RelativeLayout.ALIGN_RIGHT] = x;

        // Writes every rule back through addRule so the layout params take the changed values.
        for (int i = 0; i < filpedRules.length; i++) {
            lp.addRule(i, filpedRules[i]);
        }
        return lp;
    }

    public void mirrorChildLayouts() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ProviderUtils.mirrorPadding(child);
            ViewGroup.LayoutParams p = child.getLayoutParams();
            ProviderUtils.mirrorMargins(p);
            if (p instanceof RelativeLayout.LayoutParams) {
                child.setLayoutParams(mirrorRules((RelativeLayout.LayoutParams) p));
            }
        }
    }

    public boolean isRtl() {
        return ProviderUtils.rtlEnabled;
    }

    @Override
    public void onAttachedToWindow() {
        if (isRtl() && !mirrored) {
            mirrored = true;
            // Margins and padding of this view are mirrored only when the parent is not an
            // RtlLayout, which would already have mirrored them.
            if (!(getParent() instanceof RtlLayout)) {
                ViewGroup.LayoutParams p = getLayoutParams();
                ProviderUtils.mirrorMargins(p);
                setLayoutParams(p);
                ProviderUtils.mirrorPadding(this);
            }
            // swap the layout for each child
            mirrorChildLayouts();
        }
        super.onAttachedToWindow();
    }
}
