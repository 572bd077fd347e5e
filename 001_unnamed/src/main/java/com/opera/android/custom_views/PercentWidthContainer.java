/*
 * Sizes each child whose layout width is 0 to a fraction of the container's inner width, taking
 * the fraction for the current orientation. Fractions are read from attributes at construction.
 * Orientation is read after inflation and again on each configuration change, and a real change
 * requests a new layout. All other children are measured as in a plain FrameLayout.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.opera.android.R;

public class PercentWidthContainer extends FrameLayout {

	/**
	 * A fraction of the inner width where 1.0 means full width; the value is not clamped, so a
	 * value above 1 makes the child wider than the container.
	 */
	public float portraitWidthPercent = 1.0f;
	public float landscapeWidthPercent = 1.0f;
	/**
	 * False until updateOrientation first runs; a container built in code and never inflated stays
	 * in portrait until a configuration change arrives.
	 */
	public boolean landscape;

	public PercentWidthContainer(Context context) {
		super(context);
		readAttributes(context, null);
	}

	public PercentWidthContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);

	}

	public PercentWidthContainer(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	public final void readAttributes(Context context, AttributeSet attrs) {
		// With null attrs the 1.0 defaults remain; an attribute missing from the set falls back to
		// the field's current value.
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.PercentWidthContainer);
			landscapeWidthPercent = a.getFloat(R.styleable.PercentWidthContainer_percentWidthContainer_landscapeWidthPercent, landscapeWidthPercent);
			portraitWidthPercent = a.getFloat(R.styleable.PercentWidthContainer_percentWidthContainer_portraitWidthPercent, portraitWidthPercent);
			a.recycle();
		}
	}

	public final void updateOrientation(Configuration config) {
		boolean newLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
		// The layout is requested again only when the orientation actually flips.
		if (newLandscape != landscape) {
			landscape = newLandscape;
			requestLayout();
		}
	}

	@Override
	public void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)child.getLayoutParams();
		int parentWidth = MeasureSpec.getSize(parentWidthMeasureSpec);
		// A layout width of 0 marks a child as percentage-sized; a parent size of 0 falls back to
		// normal measuring.
		if (lp.width == 0 && parentWidth > 0) {
			// Parent 1000, padding 20 and 20, landscape fraction 0.6: 960 × 0.6 = 576, EXACTLY;
			// the cast truncates fractions. Horizontal margins and widthUsed are not subtracted
			// here, unlike the vertical values.
			int childWidth = MeasureSpec.makeMeasureSpec((int) ((parentWidth - getPaddingLeft() - getPaddingRight()) * (landscape ? landscapeWidthPercent : portraitWidthPercent)), MeasureSpec.EXACTLY);
			// Height follows the standard child spec after vertical padding, margins and
			// heightUsed.
			int childHeight = getChildMeasureSpec(parentHeightMeasureSpec, getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin + heightUsed, lp.height);
			child.measure(childWidth, childHeight);
		}
		else {
			super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateOrientation(newConfig);
	}
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Syncs the initial orientation once the children exist after inflation.
		updateOrientation(getResources().getConfiguration());
	}
}
