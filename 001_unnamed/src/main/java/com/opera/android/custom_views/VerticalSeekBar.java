/*
 * A SeekBar drawn and touched vertically: measurement and size changes pass width and height
 * swapped to the superclass, and drawing rotates the canvas so the bar runs from bottom to top.
 */
package com.opera.android.custom_views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

@SuppressLint("AppCompatCustomView")
public class VerticalSeekBar extends android.widget.SeekBar
{

	public VerticalSeekBar(Context context)
	{
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void onDraw(Canvas c)
	{
		c.save();
		c.rotate(-90);
		// After the -90 degree rotation, shifting by the height maps the bar's start to the bottom
		// edge and its end to the top.
		c.translate(-getHeight(), 0);
		super.onDraw(c);
		c.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!isEnabled())
		{
			return false;
		}

		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				// The top gives max and the bottom gives 0; for example max 100, height 200 and y
				// 50 give 100 - 25 = 75.
				setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Specs go in swapped and the results come out swapped, so the parent sees a tall bar.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(h, w, oldh, oldw);
	}
}
