/*
 * A RecyclerView whose height can be capped by the maxHeightScrollView_maxHeight attribute. A
 * positive cap replaces the height spec in onMeasure.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;


public class MaxHeightRecyclerView extends RecyclerView {

	/**
	 * 0 when the view is built from code or the attribute is absent. getLayoutDimension can also
	 * return the negative MATCH_PARENT or WRAP_CONTENT codes, and any value not above 0 means no
	 * cap.
	 */
	public int maxHeight;

	public MaxHeightRecyclerView(Context context) {
		super(context);
	}

	public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, com.opera.android.R.styleable.MaxHeightScrollView);
		maxHeight = a.getLayoutDimension(com.opera.android.R.styleable.MaxHeightScrollView_maxHeightScrollView_maxHeight, maxHeight);
		a.recycle();
	}

	public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(
				attrs, com.opera.android.R.styleable.MaxHeightScrollView);
		maxHeight = a.getLayoutDimension(com.opera.android.R.styleable.MaxHeightScrollView_maxHeightScrollView_maxHeight, maxHeight);
		a.recycle();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (maxHeight > 0) {
			// The incoming spec is replaced, not combined: with a cap of 300 the list is measured
			// AT_MOST 300, whatever mode and size the parent passed.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
