/*
 * A FrameLayout wired into theme and direction handling. It builds a DialogButtonLayout and a
 * DialogStyle from its XML attributes, reads a background tint through TintHelper, adds a
 * dark-theme drawable state while OperaThemeManager.isDarkTheme is set, and on a direction change
 * reapplies the style and requests layout.
 */
package com.opera.android.custom_views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.opera.android.OperaThemeManager;
import com.opera.mini.nativc.R;

import unnamed.DeviceUtils;
import unnamed.DialogButtonLayout;
import unnamed.DialogStyle;
import unnamed.TintHelper;

public class LayoutDirectionFrameLayout extends FrameLayout implements DialogButtonLayout.DialogButtonLayoutHost,
		OperaThemeManager.ThemeListener {

	/**
	 * Extra drawable state, so state-list resources can select a dark variant.
	 */
	public static final int[] DARK_THEME_STATE_SET = {R.attr.dark_theme};

	public final TintHelper themeHelper = new TintHelper(this, 1);
	public DialogButtonLayout backgroundManager;
	public DialogStyle directionConfig;

	public LayoutDirectionFrameLayout(Context context) {
		super(context);
		initHelpers(context, null);
	}

	public LayoutDirectionFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHelpers(context, attrs);
	}

	public LayoutDirectionFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHelpers(context, attrs);
	}

	@Override
	public void onThemeChanged() {
		refreshDrawableState();
	}

	public final void initHelpers(Context context, AttributeSet attrs) {
		backgroundManager = new DialogButtonLayout(context, this, attrs);
		directionConfig = DialogStyle.fromAttributes(context, attrs);

		// The typed array is recycled as soon as the tint has been read from it, as TypedArray
		// requires.
		TypedArray a = context.obtainStyledAttributes(
				attrs, R.styleable.OperaTheme);
		themeHelper.loadFromAttributes(a, R.styleable.OperaTheme_themeBackgroundTint);
		a.recycle();
	}

	@Override
	public void onDirectionChanged(boolean changed) {
		// The null check lets a view with no DialogStyle still relayout.
		if (directionConfig != null) {
			directionConfig.apply(this);
		}
		requestLayout();
		DeviceUtils.cancelImageLoad(this);
	}

	@SuppressLint("WrongCall")
	@Override
	public void draw(Canvas canvas) {
		Drawable background = getBackground();
		// The current background is handed to the tint helper before every draw, so the helper
		// always works on whichever background is set now.
		themeHelper.setBackgroundDrawable(background);
		super.draw(canvas);
	}

	@Override
	public void drawableStateChanged() {
		super.drawableStateChanged();
		// The tint is refreshed after the superclass updates the state, so it follows the new
		// drawable state.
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
			// Room for the extra state is reserved first, because mergeDrawableStates writes into
			// the free tail of the array and would not fit without those slots.
			final int[] drawableState = super.onCreateDrawableState(extraSpace + DARK_THEME_STATE_SET.length);
			mergeDrawableStates(drawableState, DARK_THEME_STATE_SET);
			return drawableState;
		} else {
			return super.onCreateDrawableState(extraSpace);
		}
	}
}
