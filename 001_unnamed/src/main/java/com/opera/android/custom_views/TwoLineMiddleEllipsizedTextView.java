/*
 * Shows one text either in a single two-line child or, when it needs more than two lines, in a
 * separate first-line and second-line pair. onFinishInflate finds the three children by id, and
 * every setter relies on them existing. onMeasure returns to the two-line view whenever the width
 * changes, then switches to the pair if the measured text overflows.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.opera.mini.nativc.R;

public class TwoLineMiddleEllipsizedTextView extends LayoutDirectionRelativeLayout
{
	public StylingTextView twoLinesText;
	public StylingTextView firstLineText;
	public StylingTextView secondLineText;

	public int lastWidth;

	public TwoLineMiddleEllipsizedTextView(Context context)
	{
		super(context);
	}

	public TwoLineMiddleEllipsizedTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public TwoLineMiddleEllipsizedTextView(
			Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public void setAllTextSize(float size)
	{
		// All three children must already have been found by onFinishInflate, or this loop fails.
		for (StylingTextView tv: new StylingTextView[] {twoLinesText, firstLineText, secondLineText}) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}

	public void setEllipsizedText(final CharSequence text)
	{
		twoLinesText.setText(text);
		firstLineText.setText(text);
		secondLineText.setText(text);

		setTwoLinesVisible(true);
	}

	public final void setTwoLinesVisible(boolean show)
	{
		// Hidden views are INVISIBLE rather than GONE, so they keep taking part in layout.
		int l = show ? VISIBLE : INVISIBLE;
		twoLinesText.setVisibility(l);

		l = show ? INVISIBLE : VISIBLE;
		firstLineText.setVisibility(l);
		secondLineText.setVisibility(l);
	}


	public void setAllTextColor(int color)
	{
		for (StylingTextView tv: new StylingTextView[] {twoLinesText, firstLineText, secondLineText}) {
			tv.setTextColor(color);
		}
	}

	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();
		twoLinesText = (StylingTextView) findViewById(R.id.two_lines);
		firstLineText = (StylingTextView) findViewById(R.id.first_line);
		secondLineText = (StylingTextView) findViewById(R.id.second_line);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		// Any width change returns to the two-line view so it is measured again at the new width.
		if (width != lastWidth) {
			// Reset as soon as width has changed.
			setTwoLinesVisible(true);
		}
		lastWidth = width;

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// When the text needs more than two lines at this width, the pair is shown instead;
		// lastWidth keeps that choice until the width changes.
		if (twoLinesText.getVisibility() == VISIBLE &&
				twoLinesText.getLayout().getLineCount() > 2) {
			setTwoLinesVisible(false);
		}
	}
}
