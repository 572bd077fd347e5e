/*
 * Keeps every visible setting item in this vertical list at one common height, and sets the width
 * of the hosting window. setupLayoutListener stores the window, the anchor view and a width
 * allowance, then returns a global-layout listener that runs adjustWidth, so those fields must be
 * set before adjustWidth runs. In landscape, adjustWidth may widen the window so that each item's
 * description wraps to no more than three lines. When a description has no text layout yet,
 * adjustWidth sets layoutPending, and the next onMeasure posts one more adjustWidth.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.opera.mini.nativc.R;

import unnamed.BuilderUtil;
import unnamed.DeviceUtils;
import unnamed.AppViewUtils;

public class IconedSettingsGroupContainer extends LinearLayout {

	/**
	 * Set by adjustWidth when a description could not be judged yet; onMeasure clears it and posts
	 * a retry.
	 */
	public boolean layoutPending;
	public Window window;
	public View anchorView;
	public int extraWidth;

	public IconedSettingsGroupContainer(Context context) {
		super(context);
	}

	public IconedSettingsGroupContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IconedSettingsGroupContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public static void adjustWidth(IconedSettingsGroupContainer self) {
		View anchorView = self.anchorView;
		Window window = self.window;

		// Base width: the anchor's measured width less the allowance. In portrait, or when no
		// description needs more room, this is the final window width.
		int maxWidth = anchorView.getMeasuredWidth() - self.extraWidth;
		self.layoutPending = false;

		if (!DeviceUtils.isPortrait()) {
			int measuredWidth = -1;
			int desiredWidth = 0;
			for (int i = 0; i < self.getChildCount(); i++) {
				View child = self.getChildAt(i);
				if (child.getVisibility() == View.GONE
						|| self.isSeparator(child)) {
					continue;
				}
				TextView description = (TextView) child.findViewById(
						R.id.description);
				if (description == null) {
					continue;
				}
				// Without a Layout the line count cannot be judged, so the item is skipped and a
				// retry is requested.
				if (description.getLayout() == null) {
					self.layoutPending = true;
					continue;
				}

				// Computed once, from the first measurable description: the part of the decor
				// width outside that description view. It is added back to the chosen text width
				// further down.
				if (measuredWidth < 0) {
					measuredWidth = window.getDecorView().getMeasuredWidth()
							- description.getMeasuredWidth();
				}

				int availableWidth = maxWidth - measuredWidth;
				if (AppViewUtils.countLinesForWidth(description, availableWidth) > 3) {
					// Search for the narrowest width that still fits the description in three lines
					int bestWidth = (int) Math.ceil(Layout.getDesiredWidth(
							description.getText(), description.getPaint()));
					int bestWidthLines = AppViewUtils.countLinesForWidth(
							description, bestWidth);

					// Narrows the interval between the too-narrow width (over three lines) and the
					// known-fitting width until a width giving exactly three lines is found or the
					// interval cannot shrink further.
					while (bestWidthLines != 3 && bestWidth - availableWidth > 1) {
						int width = BuilderUtil.scaleOffsetInt(bestWidth, availableWidth, 2, availableWidth);
						int widthLines = AppViewUtils.countLinesForWidth(
								description, width);
						if (widthLines > 3) {
							availableWidth = width;
						} else {
							bestWidth = width;
							bestWidthLines = widthLines;
						}
					}

					// Bisects the gap between the too-narrow width and bestWidth to find the
					// smallest width with the same line count. Example: bounds 300 and 310 give
					// delta 5 and a probe at 305. If 305 keeps bestWidthLines it becomes
					// bestWidth, otherwise it becomes the lower bound. The loop stops once the gap
					// is 1, because delta is then 0.
					while (true) {
						int delta = (bestWidth - availableWidth) / 2;
						if (delta == 0) {
							break;
						}
						int width = availableWidth + delta;
						int widthLines = AppViewUtils.countLinesForWidth(
								description, width);
						if (widthLines == bestWidthLines) {
							bestWidth = width;
						} else {
							availableWidth = width;
						}
					}

					desiredWidth = Math.max(desiredWidth, bestWidth);
				}
			}

			// measuredWidth stays -1 when no description was measurable, and the base width is
			// then kept. Otherwise the window only grows: with a base of 800, a surround of 200
			// and a widest text of 700, the total of 900 replaces 800, while a total of 500 would
			// leave 800.
			if (measuredWidth >= 0) {
				desiredWidth += measuredWidth;
				if (desiredWidth > maxWidth) {
					maxWidth = desiredWidth;
				}
			}
		}

		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// Attributes are written only when the width changes, so repeated listener calls with the
		// same result do not reapply them.
		if (layoutParams.width != maxWidth) {
			layoutParams.width = maxWidth;
			window.setAttributes(layoutParams);
		}
	}

	public ViewTreeObserver.OnGlobalLayoutListener setupLayoutListener(
			Window window, View anchorView, int extraWidth) {
		this.window = window;
		this.anchorView = anchorView;
		this.extraWidth = extraWidth;
		return new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				adjustWidth(IconedSettingsGroupContainer.this);
			}
		};
	}

	public final boolean isSeparator(View child) {
		return child.getId() == R.id.separator;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Starts as the full measured height. Once every visible child's height is subtracted, it
		// holds only the height that is not children's, such as padding and margins.
		int childrenHeight = getMeasuredHeight();
		int maxItemHeight = 0;

		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int itemHeight = child.getMeasuredHeight();
			if (!isSeparator(child)) {
				maxItemHeight = Math.max(maxItemHeight, itemHeight);
			}
			childrenHeight -= itemHeight;
		}

		// Items that are not separators are remeasured to exactly the tallest item's height at
		// their current width, and separators keep their own height. Example: padding 16, items of
		// 48 and 64 and a 1 px separator give 129 in total and 16 left over, then 64 + 64 + 1 + 16
		// = 145.
		int itemSpec = MeasureSpec.makeMeasureSpec(maxItemHeight, MeasureSpec.EXACTLY);
		int height = 0;

		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			if (!isSeparator(child)) {
				int itemWidth = child.getMeasuredWidth();
				child.measure(MeasureSpec.makeMeasureSpec(itemWidth,
						MeasureSpec.EXACTLY), itemSpec);
			}
			height += child.getMeasuredHeight();
		}

		setMeasuredDimension(getMeasuredWidth(), height + childrenHeight);

		// Posting runs adjustWidth after this measure pass, once the descriptions have laid out
		// their text.
		if (layoutPending) {
			layoutPending = false;
			post(new Runnable() {
				@Override
				public void run() {
					adjustWidth(IconedSettingsGroupContainer.this);
				}
			});
		}
	}
}
