/*
 * A RelativeLayout whose children can be placed by start and end instead of left and right. Each
 * child's DirectionLayoutParams keeps the start and end anchors and the parent-alignment flags
 * read from XML. onDirectionChanged turns these into the physical left and right rules for the
 * current direction and reassigns the params. checkLayoutParams accepts only
 * DirectionLayoutParams, so ViewGroup converts any other params through generateLayoutParams when
 * a child is added, which keeps the cast in onDirectionChanged valid.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.opera.android.OperaThemeManager;
import com.opera.mini.nativc.R;

import unnamed.DeviceUtils;
import unnamed.DialogButtonLayout;
import unnamed.DialogStyle;

public class LayoutDirectionRelativeLayout extends RelativeLayout implements DialogButtonLayout.DialogButtonLayoutHost,
		OperaThemeManager.ThemeListener {

	public static final int[] DARK_THEME_STATE_SET = {R.attr.dark_theme};

	public DialogButtonLayout backgroundManager;
	public DialogStyle directionConfig;

	/**
	 * Direction-relative placement kept alongside the physical rules. Ids are 0 and flags are
	 * false when their attribute is absent, and an id of 0 marks an unused anchor.
	 */
	public static class DirectionLayoutParams extends RelativeLayout.LayoutParams {

		public int startAnchorId;
		public int endAnchorId;

		public boolean alignParentStartFlag;
		public boolean alignParentEndFlag;

		public int startOfAnchorId;
		public int endOfAnchorId;

		public DirectionLayoutParams(int width, int height) {
			super(width, height);
		}

		public DirectionLayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}

		public DirectionLayoutParams(ViewGroup.MarginLayoutParams source) {
			super(source);
		}

		public DirectionLayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);

			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.LayoutDirectionRelativeLayout_LayoutParams);

			startAnchorId = a.getResourceId(R.styleable.LayoutDirectionRelativeLayout_LayoutParams_layout_alignStartOf, 0);
			endAnchorId = a.getResourceId(R.styleable.LayoutDirectionRelativeLayout_LayoutParams_layout_alignEndOf, 0);

			alignParentStartFlag =
					a.getBoolean(R.styleable.LayoutDirectionRelativeLayout_LayoutParams_layout_alignParentStartDirection, false);
			alignParentEndFlag =
					a.getBoolean(R.styleable.LayoutDirectionRelativeLayout_LayoutParams_layout_alignParentEndDirection, false);

			startOfAnchorId = a.getResourceId(R.styleable.LayoutDirectionRelativeLayout_LayoutParams_layout_toStartOfDirection, 0);
			endOfAnchorId = a.getResourceId(R.styleable.LayoutDirectionRelativeLayout_LayoutParams_layout_toEndOfDirection, 0);

			a.recycle();
		}
	}

	public LayoutDirectionRelativeLayout(Context context) {
		super(context);
		initHelpers(context, null);
	}

	public LayoutDirectionRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHelpers(context, attrs);
	}

	public LayoutDirectionRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHelpers(context, attrs);
	}

	@Override
	public void onThemeChanged() {
		refreshDrawableState();
	}

	public void setStartGravity(int gravity) {
		// A default DialogStyle is created first when none exists, so the setters also work on a
		// view built without one.
		if (directionConfig == null)
			directionConfig = DialogStyle.create();
		if (gravity != directionConfig.startPadding) {
			directionConfig.startPadding = gravity;
			directionConfig.apply(this);
			requestLayout();
		}
	}

	public void setEndGravity(int gravity) {
		if (directionConfig == null)
			directionConfig = DialogStyle.create();
		if (gravity != directionConfig.endPadding) {
			directionConfig.endPadding = gravity;
			directionConfig.apply(this);
			requestLayout();
		}
	}

	public final void initHelpers(Context context, AttributeSet attrs) {
		backgroundManager = new DialogButtonLayout(context, this, attrs);
		directionConfig = DialogStyle.fromAttributes(context, attrs);
	}

	@Override
	public void onDirectionChanged(boolean changed) {
		if (directionConfig != null) {
			directionConfig.apply(this);
		}

		boolean reversed = DeviceUtils.isSingleColumn(this);
		for (int index = 0, count = getChildCount(); index < count; index++) {
			View childView = getChildAt(index);
			DirectionLayoutParams layoutParams = (DirectionLayoutParams) childView.getLayoutParams();

			if (layoutParams == null) {
				continue;
			}

			// Both physical slots of each pair are always rewritten, so a direction flip
			// overwrites the rule set for the old side, and an unset anchor writes 0, which clears
			// its rule. Example: with startAnchorId A and no reversal, the result is ALIGN_LEFT A
			// and ALIGN_RIGHT 0.
			if (layoutParams.startAnchorId != 0 || layoutParams.endAnchorId != 0) {
				layoutParams.addRule(reversed ? ALIGN_RIGHT : ALIGN_LEFT, layoutParams.startAnchorId);
				layoutParams.addRule(reversed ? ALIGN_LEFT : ALIGN_RIGHT, layoutParams.endAnchorId);
			}
			if (layoutParams.alignParentStartFlag || layoutParams.alignParentEndFlag) {
				// Each flag maps to TRUE or 0. With only alignParentStartFlag set and reversed,
				// ALIGN_PARENT_RIGHT becomes TRUE and ALIGN_PARENT_LEFT is cleared.
				layoutParams.addRule(reversed ? ALIGN_PARENT_RIGHT : ALIGN_PARENT_LEFT,
						layoutParams.alignParentStartFlag ? TRUE : 0);
				layoutParams.addRule(reversed ? ALIGN_PARENT_LEFT : ALIGN_PARENT_RIGHT,
						layoutParams.alignParentEndFlag ? TRUE : 0);
			}
			// The start anchor maps to LEFT_OF when not reversed and to RIGHT_OF when reversed;
			// the end anchor takes the other side.
			if (layoutParams.startOfAnchorId != 0 || layoutParams.endOfAnchorId != 0) {
				layoutParams.addRule(reversed ? RIGHT_OF : LEFT_OF, layoutParams.startOfAnchorId);
				layoutParams.addRule(reversed ? LEFT_OF : RIGHT_OF, layoutParams.endOfAnchorId);
			}

			// Reassigning the params makes the child request layout, so the new rules take effect
			// on the next pass.
			childView.setLayoutParams(layoutParams);
		}

		requestLayout();
		DeviceUtils.cancelImageLoad(this);
	}

	@Override
	public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof DirectionLayoutParams;
	}

	@Override
	public DialogButtonLayout getDialogButtonLayout() {
		return backgroundManager;
	}

	@Override
	public DialogButtonLayout.DialogButtonLayoutHost getParentHost() {
		return DeviceUtils.findParentHost(this);
	}

	@Override
	public ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new DirectionLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new DirectionLayoutParams(getContext(), attrs);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Rules are copied verb by verb, together with the margins and alignWithParent. The
		// direction fields stay unset, because plain RelativeLayout params carry none.
		if (p instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams source = (RelativeLayout.LayoutParams) p;
			DirectionLayoutParams params = new DirectionLayoutParams((ViewGroup.MarginLayoutParams) source);
			int[] rules = source.getRules();
			for (int verb = 0; verb < rules.length; verb++) {
				params.addRule(verb, rules[verb]);
			}
			params.alignWithParent = source.alignWithParent;
			return params;
		}
		// Other params keep their margins when they have them; otherwise only width and height are
		// carried over.
		if (p instanceof ViewGroup.MarginLayoutParams) {
			return new DirectionLayoutParams((ViewGroup.MarginLayoutParams) p);
		}
		return new DirectionLayoutParams(p);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		backgroundManager.invalidate();
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		if (OperaThemeManager.isDarkTheme) {
			final int[] drawableState = super.onCreateDrawableState(extraSpace + DARK_THEME_STATE_SET.length);
			mergeDrawableStates(drawableState, DARK_THEME_STATE_SET);
			return drawableState;
		} else {
			return super.onCreateDrawableState(extraSpace);
		}
	}
}
