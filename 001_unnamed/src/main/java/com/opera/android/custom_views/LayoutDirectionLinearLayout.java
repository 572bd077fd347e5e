/*
 * A LinearLayout with dark-theme drawable state, background tint and DialogStyle handling, plus
 * two direction features. The layoutGravityStart and layoutGravityEnd attributes become left,
 * right or fill horizontal gravity each time the direction changes. When the layout is horizontal
 * and backgroundManager reports direction 1, getChildAt returns children in reverse order during
 * measure and layout, so LinearLayout places the last child first.
 */
package com.opera.android.custom_views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.opera.android.OperaThemeManager;
import com.opera.mini.nativc.R;

import unnamed.DeviceUtils;
import unnamed.DialogButtonLayout;
import unnamed.DialogStyle;
import unnamed.TintHelper;

public class LayoutDirectionLinearLayout extends LinearLayout implements DialogButtonLayout.DialogButtonLayoutHost,
		OperaThemeManager.ThemeListener {

	public static final int[] DARK_THEME_STATE_SET = {R.attr.dark_theme};

	public final TintHelper themeHelper = new TintHelper(this, 1);
	public DialogButtonLayout backgroundManager;
	public DialogStyle directionConfig;
	/**
	 * Read once in the constructor. When neither flag is set, onDirectionChanged leaves the
	 * horizontal gravity untouched.
	 */
	public final boolean gravityStartFlag;
	public final boolean gravityEndFlag;

	public LayoutDirectionLinearLayout(Context context) {
		this(context, null);
	}

	public LayoutDirectionLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LayoutDirectionLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		backgroundManager = new DialogButtonLayout(context, this, attrs);
		directionConfig = DialogStyle.fromAttributes(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OperaTheme);
		themeHelper.loadFromAttributes(a, R.styleable.OperaTheme_themeBackgroundTint);
		a.recycle();

		a = context.obtainStyledAttributes(attrs, R.styleable.LayoutDirection);
		gravityStartFlag = a.getBoolean(R.styleable.LayoutDirection_layoutGravityStart, false);
		gravityEndFlag = a.getBoolean(R.styleable.LayoutDirection_layoutGravityEnd, false);
		a.recycle();
	}

	public LayoutDirectionLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		this(context, attrs, defStyleAttr);
	}

	@Override
	public void onThemeChanged() {
		refreshDrawableState();
	}

	public void setStartGravity(int gravity) {
		// Only a changed value is applied, so setting the current value again causes no relayout.
		if (gravity != directionConfig.startPadding) {
			directionConfig.startPadding = gravity;
			directionConfig.apply(this);
			requestLayout();
		}
	}

	@Override
	public void onDirectionChanged(boolean changed) {
		if (directionConfig != null) {
			directionConfig.apply(this);
		}

		// When isSingleColumn returns true, start maps to the right edge and end to the left.
		boolean reversed = DeviceUtils.isSingleColumn(this);

		// Both flags together mean fill. Start alone gives Gravity.LEFT when not reversed and
		// Gravity.RIGHT when reversed.
		if (gravityStartFlag && gravityEndFlag) {
			setHorizontalGravity(Gravity.FILL_HORIZONTAL);
		} else if (gravityStartFlag) {
			setHorizontalGravity(reversed ? Gravity.RIGHT : Gravity.LEFT);
		} else if (gravityEndFlag) {
			setHorizontalGravity(reversed ? Gravity.LEFT : Gravity.RIGHT);
		}

		requestLayout();
		DeviceUtils.cancelImageLoad(this);
	}

	public void setEndGravity(int gravity) {
		if (gravity != directionConfig.endPadding) {
			directionConfig.endPadding = gravity;
			directionConfig.apply(this);
			requestLayout();
		}
	}

	/**
	 * Vertical layouts are never reversed, whatever the direction.
	 */
	public boolean isReversedHorizontal() {
		if (getOrientation() != HORIZONTAL) {
			return false;
		}
		return backgroundManager.getDirection() == 1;
	}

	@SuppressLint("WrongCall")
	@Override
	public void draw(Canvas canvas) {
		Drawable background = getBackground();
		themeHelper.setBackgroundDrawable(background);
		super.draw(canvas);
	}

	@Override
	public void drawableStateChanged() {
		super.drawableStateChanged();
		themeHelper.refreshTint();
	}

	@Override
	public DialogButtonLayout getDialogButtonLayout() {
		return backgroundManager;
	}

	@Override
	public DialogButtonLayout.DialogButtonLayoutHost getParentHost() {
		return DeviceUtils.findParentHost(this);
	}

	/**
	 * True only while the superclass's onMeasure or onLayout runs, which is the only time
	 * getChildAt mirrors indices.
	 */
	public boolean inMeasureOrLayout;

	@Override
	public View getChildAt(int index) {
		// Mirrors the index: with 3 children, index 0 returns child 2 and index 2 returns child 0.
		// Outside measure and layout, indices are unchanged.
		if (inMeasureOrLayout && isReversedHorizontal()) {
			return super.getChildAt(getChildCount() - 1 - index);
		} else {
			return super.getChildAt(index);
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		backgroundManager.invalidate();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		themeHelper.reset();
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

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		// The flag is set around the superclass call so that its child loops see the reversed
		// order.
		inMeasureOrLayout = true;
		super.onLayout(changed, l, t, r, b);
		inMeasureOrLayout = false;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		inMeasureOrLayout = true;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		inMeasureOrLayout = false;
	}
}
