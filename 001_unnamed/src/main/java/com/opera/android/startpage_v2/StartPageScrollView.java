package com.opera.android.startpage_v2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class StartPageScrollView extends NestedScrollView {

	public StartPageScrollView(Context context) {
		super(context);
	}

	public StartPageScrollView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	public StartPageScrollView(Context context,
			AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public boolean atBottom = false;

	/**
	 * An upward gesture is taken here only when the child is already at its top; a downward
	 * gesture is taken while this view still has room, so the outer view scrolls before the inner
	 * list.
	 */
	@Override
	public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
		// Scroll this view first when the target is at its top and the gesture goes up,
		// or when this view can still scroll down.

		boolean canContinueScroll = canScrollVertically(1);

		if ((dy < 0 && !target.canScrollVertically(-1)) ||
				(dy > 0 && canContinueScroll)) { // Handle the event locally
			int oldScrollY = getScrollY();
			scrollBy(0, dy);
			// Reports the vertical delta this view actually scrolled so the child gets the rest.
			consumed[1] = getScrollY() - oldScrollY;
		} else { // Default nested pre-scroll handling
			super.onNestedPreScroll(target, dx, dy, consumed, type);
		}

		// Based on the room measured before this scroll, so it may lag by one event.
		atBottom = !canContinueScroll;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
