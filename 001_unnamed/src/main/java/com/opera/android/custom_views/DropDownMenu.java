/*
 * A vertical menu that gives its items one shared width. It keeps lowering an AT_MOST limit until
 * the widest and narrowest non-separator items differ by at most maxDifference. Then it measures
 * each visible child at exactly that width and stacks their heights. Widths are cached in
 * childWidths, so a child is re-measured only when its cached width exceeds the new limit.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;


import java.util.Arrays;

import unnamed.DeviceUtils;

public class DropDownMenu extends LayoutDirectionLinearLayout {
    public int[] childWidths = null;
    /**
     * The largest allowed gap in pixels between the widest and narrowest item. It is 200 unless
     * the dropDownMenu_maxDifference attribute sets it.
     */
    public int maxDifference = 200;

    public DropDownMenu(Context context) {
        super(context);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public DropDownMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, com.opera.android.R.styleable.DropDownMenu);
        maxDifference = a.getDimensionPixelSize(com.opera.android.R.styleable.DropDownMenu_dropDownMenu_maxDifference, maxDifference);
        int topSpacing = a.getDimensionPixelSize(com.opera.android.R.styleable.DropDownMenu_dropDownMenu_topSpacing, 0);
        int bottomSpacing = a.getDimensionPixelSize(com.opera.android.R.styleable.DropDownMenu_dropDownMenu_bottomSpacing, 0);
        a.recycle();

        setOrientation(VERTICAL);
        Rect padding = new Rect();
        if (getBackground() != null) {
            getBackground().getPadding(padding);
        }
        // Top and bottom padding are the background drawable's own padding plus the configured
        // spacing. Left and right padding are kept.
        setPadding(getPaddingLeft(), padding.top + topSpacing, getPaddingRight(), padding.bottom + bottomSpacing);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int measuredWidth = widthMeasureSpec;
        if (parentWidthSpecMode == MeasureSpec.EXACTLY) {
            // Nothing to do
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // With no bound from the parent, the screen width serves as the limit.
        if (parentWidthSpecMode == MeasureSpec.UNSPECIFIED){
            measuredWidth = View.MeasureSpec.makeMeasureSpec(DeviceUtils.getScreenWidth(), MeasureSpec.AT_MOST);
        }
        measuredWidth = MeasureSpec.getSize(measuredWidth);
        // This floor is the suggested minimum width, capped by the available width. Measured
        // widths below it are raised to it, and narrowing stops once the limit would fall under
        // it.
        int minWidth = Math.min(getSuggestedMinimumWidth(), measuredWidth);

        int childCount = getChildCount();
        if (childCount < 2) {
            // Layout doesn't change anything in this case
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.AT_MOST), heightMeasureSpec);
            return;
        }

        if (childWidths == null || childWidths.length < childCount) {
            childWidths = new int[childCount];
        }
        int[] childWidths = this.childWidths;
        // MAX_VALUE makes each counted child exceed the first limit, so all of them are measured
        // on the first pass.
        Arrays.fill(childWidths, 0, childCount, Integer.MAX_VALUE);

        int maxIterations = 10;
        int layerLimit = measuredWidth - getPaddingLeft() - getPaddingRight();
        int iterationCount = 0;

        // Narrow the width limit until the children's widths are close enough to each other.
        while (true) {
            int childWidthSpec = View.MeasureSpec.makeMeasureSpec(layerLimit, View.MeasureSpec.AT_MOST);
            int minChildWidth = Integer.MAX_VALUE;
            int maxChildWidth = 0;
            for (int i = 0; i < childCount; ++i) {
                View v = getChildAt(i);
                if (v instanceof SeparatorView || v.getVisibility() == GONE) {
                    continue;
                }
                int childWidth = childWidths[i];

                // Measure the child if its cached width exceeds the current limit.
                if (childWidth > layerLimit) {
                    MarginLayoutParams lp = (MarginLayoutParams) v.getLayoutParams();
                    int childPaddingT = getPaddingTop();
                    int childPaddingB = getPaddingBottom();
                    v.measure(childWidthSpec,
                            getChildMeasureSpec(heightMeasureSpec, childPaddingT + childPaddingB + lp.topMargin + lp.bottomMargin, lp.height));

                    childWidth = Math.max(v.getMeasuredWidth(), minWidth);
                    childWidths[i] = childWidth;
                }
                minChildWidth = Math.min(childWidth, minChildWidth);
                maxChildWidth = Math.max(childWidth, maxChildWidth);
            }
            int minMaxDelta = maxChildWidth - minChildWidth;
            // When the gap and the limit are both met, the widest item becomes the width unless
            // minWidth is larger. If every child is a separator or gone, the max stays 0 and the
            // gap is negative, so the loop ends here at once.
            if (minMaxDelta <= maxDifference && maxChildWidth <= layerLimit) {
                if (maxChildWidth < minWidth) {
                    break;
                }
            } else if (++iterationCount <= maxIterations) {
                // Each further pass, up to 10, sets the limit a quarter of the gap below the
                // widest item. Example: limit 1000, widths 900 and 300, gap 600, new limit 750.
                // Re-measured at 700, the gap is 400 and the limit 600. At 580 the limit becomes
                // 510. At 500 the gap is 200, so 500 is taken and the 300 item is never
                // re-measured.
                int deltaLimit = minMaxDelta / 4;
                if (deltaLimit > 0) {
                    layerLimit = maxChildWidth - deltaLimit;
                    if (layerLimit < minWidth) {
                        break;
                    }
                    continue;
                }
            }
            // When the passes run out, or a gap under 4 cannot lower the limit, the widest
            // measured item sets the width.
            minWidth = maxChildWidth;
            break;
        }

        measuredWidth = Math.max(minWidth, 0);

        int paddingT = getPaddingTop();
        int paddingB = getPaddingBottom();

        int totalHeight = paddingT + paddingB;

        int childWidthSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
        // Separators are measured here too, at the same exact width; only GONE children are
        // skipped. Height adds each child's margins plus vertical padding, and width adds
        // horizontal padding.
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            MarginLayoutParams mlp = (MarginLayoutParams) child.getLayoutParams();
            int childPaddingT = getPaddingTop();
            int childpaddingB = getPaddingBottom();
            child.measure(childWidthSpec,
                    getChildMeasureSpec(heightMeasureSpec, childPaddingT + childpaddingB + mlp.topMargin + mlp.bottomMargin, mlp.height));

            totalHeight += child.getMeasuredHeight() + mlp.topMargin + mlp.bottomMargin;
        }

        int paddingL = getPaddingLeft();
        int paddingR = getPaddingRight();
        setMeasuredDimension(measuredWidth + paddingL + paddingR, totalHeight);
    }
}
