/*
 * Detects the soft keyboard from changes in this layout's height. When a measure pass brings a new
 * height, the gap between the screen height and that height is compared with a density-scaled
 * threshold. A SoftKeyboardVisibilityEvent is posted on the event bus only when the visible state
 * flips.
 */
package com.opera.android.custom_views;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.opera.android.SoftKeyboardVisibilityEvent;

import unnamed.DeviceUtils;
import unnamed.EventBus;

public class KeyboardDetectingRelativeLayout extends LayoutDirectionRelativeLayout {

	public static int keyboardThreshold = 100;
	/**
	 * Scaled once per instance from the static value, so a later change to keyboardThreshold does
	 * not reach existing views. Example: density 2 gives 200 px, or 320 px on the device matched
	 * below.
	 */
	public float keyboardThresholdPx = keyboardThreshold * getResources().getDisplayMetrics().density;

	public boolean keyboardVisible;
	public int lastHeight;

	static {
		if ("Meizu".equalsIgnoreCase(Build.MANUFACTURER)
				&& "mx2".equalsIgnoreCase(Build.DEVICE)) {
			keyboardThreshold = 160;
		}
	}

	public KeyboardDetectingRelativeLayout(Context context) {
		this(context, null);
	}

	public KeyboardDetectingRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KeyboardDetectingRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int lastHeight = this.lastHeight;
		int currentHeight = MeasureSpec.getSize(heightMeasureSpec);

		// The first measure only records the height. In multi-window mode no event is posted and
		// keyboardVisible is left as it was.
		if (lastHeight != currentHeight && lastHeight > 0) {
			boolean shrunk = false;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				Context context = getContext();
				shrunk = context instanceof Activity && ((Activity) context).isInMultiWindowMode();
			}

			if (!shrunk) {
				int screenHeight = DeviceUtils.getScreenHeight();
				shrunk = screenHeight - currentHeight > keyboardThresholdPx;

				if (shrunk != keyboardVisible) {
					keyboardVisible = shrunk;
					EventBus.post(new SoftKeyboardVisibilityEvent(shrunk));
				}
			}
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		this.lastHeight = currentHeight;
	}
}
