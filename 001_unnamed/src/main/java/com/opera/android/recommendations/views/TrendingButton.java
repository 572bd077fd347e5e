/*
 * An image button that paints a rounded, pill-shaped fill in the theme accent color and adds a
 * highlight fill while pressed. The base class then draws its image on top. Theme changes and
 * drawable-state changes both trigger a redraw, so the fill follows the current accent and pressed
 * state.
 */
package com.opera.android.recommendations.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.opera.android.OperaThemeManager;
import com.opera.android.custom_views.StylingImageButton;

import unnamed.DeviceUtils;
import unnamed.RoundedDrawHelper;

public class TrendingButton extends StylingImageButton implements OperaThemeManager.ThemeListener {
	public TrendingButton(Context context) {
		super(context);
	}
	public TrendingButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public TrendingButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	public void onThemeChanged() {
		refreshDrawableState();
		invalidate();
	}

	@Override
	public void drawableStateChanged() {
		invalidate();
		super.drawableStateChanged();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// A corner radius of half the height makes the short ends fully round; for example, a
		// 40px-tall button gets radius 20.
		final float radius = getHeight() / 2f;
		RoundedDrawHelper.fillRoundRect(canvas,
										0f, 0f, getWidth(), getHeight(), radius,
										OperaThemeManager.colorAccent
										);
		if (isPressed()) {
			RoundedDrawHelper.fillRoundRect(canvas,
											0f, 0f, getWidth(), getHeight(), radius,
											DeviceUtils.getButtonHighlightColor(
											getContext(), OperaThemeManager.colorAccent
											)
											);
		}
		super.onDraw(canvas);
	}
}
