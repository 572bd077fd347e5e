/*
 * ViewGroup that shows a single child chosen during measurement: the first non-GONE child whose
 * natural width fits the available width, or else the last non-GONE child. onMeasure switches the
 * previous choice to INVISIBLE and the new one to VISIBLE, and stores it in fittingChild, which
 * onLayout then places at the top-left padding corner. Every other child stays invisible and is
 * not laid out, and new children start INVISIBLE.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class BestHorizontalFitLayout extends ViewGroup {
    public View fittingChild;

    public BestHorizontalFitLayout(Context context) {
        super(context);
    }

    public BestHorizontalFitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BestHorizontalFitLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (fittingChild != null) {
            int selectedLeftPosition = getPaddingLeft();
            int selectedTopPosition = getPaddingTop();
            int selectedRightPosition = getPaddingLeft() + fittingChild.getMeasuredWidth();
            int selectedBottomPosition = getPaddingTop() + fittingChild.getMeasuredHeight();
            fittingChild.layout(selectedLeftPosition, selectedTopPosition, selectedRightPosition, selectedBottomPosition);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Used as the width spec in the trial measure, so each child reports its natural width
        // with no limit.
        int verticalMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();

        int width = widthSize - horizontalPadding;

        int count = getChildCount();
        if (count == 0) {
            setMeasuredDimension(0, 0);
            return;
        }

        // Show the first visible child that fits the width; otherwise the last visible one.
        View selectedChild = null;
        // Example: 300 wide with 10 padding per side leaves 280; children 400, 250 and 200 wide
        // pick the 250 one, while 400 and 350 pick the last. With an UNSPECIFIED width the first
        // non-GONE child is taken without measuring.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (widthMode != MeasureSpec.UNSPECIFIED) {
                measureChild(child, verticalMeasureSpec, heightSpec);
                if (child.getMeasuredWidth() > width) {
                    selectedChild = child;
                    continue;
                }
            }
            selectedChild = child;
            break;
        }

        if (fittingChild != null) {
            if (fittingChild.getVisibility() == VISIBLE) {
                fittingChild.setVisibility(INVISIBLE);
            }
        }
        if (selectedChild != null) {
            selectedChild.setVisibility(VISIBLE);
        }
        fittingChild = selectedChild;

        if (selectedChild == null) {
            setMeasuredDimension(0, 0);
            return;
        }

        // Measured again with the real width spec, so the final size respects the parent's limit.
        measureChild(selectedChild, widthMeasureSpec, heightSpec);

        setMeasuredDimension(selectedChild.getMeasuredWidth() + horizontalPadding, selectedChild.getMeasuredHeight() + verticalPadding);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setVisibility(INVISIBLE);
    }
}
