/*
 * Dialog title text that collapses to an exact small height when empty and asks for a fixed title
 * height as its minimum when it has text, so dialogs without a title keep only a short gap.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.opera.mini.nativc.R;

public class OperaDialogTitle extends StylingTextView {

	public OperaDialogTitle(Context context) {
		super(context);
	}

	public OperaDialogTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OperaDialogTitle(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public int getSuggestedMinimumHeight() {
		// An empty title covers both null and ""; the default minimum is enough here because
		// onMeasure then forces an exact height anyway.
		if (TextUtils.isEmpty(getText()))
			return super.getSuggestedMinimumHeight();

		return getResources().getDimensionPixelSize(R.dimen.dialog_title_height);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// EXACTLY replaces the parent's spec whatever its mode; with text, the parent's spec
		// passes through unchanged.
		if (TextUtils.isEmpty(getText()))
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(
					getResources().getDimensionPixelSize(
							R.dimen.dialog_title_collapsed_height),
					MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
