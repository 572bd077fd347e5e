/*
 * Draws a lightning glyph that switches between outline and filled forms with a 300 ms wipe.
 * toggleFilled flips the state and records the start time. Each onDraw splits the glyph bounds at
 * a line moving from top to bottom and keeps redrawing until the wipe ends. Both glyphs share one
 * tint: a fixed private color in private mode, otherwise the theme accent.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.opera.android.OperaThemeManager;
import com.opera.mini.nativc.R;

import unnamed.GlyphDrawables;
import unnamed.TextDrawable;

public class LightningView extends View implements OperaThemeManager.ThemeListener {

	public final TextDrawable outlineGlyph =
			(TextDrawable) GlyphDrawables.loadDrawable(getContext(), R.string.glyph_lightning_outline);
	public final TextDrawable filledGlyph =
			(TextDrawable) GlyphDrawables.loadDrawable(getContext(), R.string.glyph_lightning_filled);
	public boolean filledShown;
	public boolean isPrivate;
	public long animationStartTime;

	public LightningView(Context context) {
		super(context);
		applyTint();
	}

	public LightningView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTint();
	}

	public LightningView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyTint();
	}

	@Override
	public void onThemeChanged() {
		// In private mode the tint does not depend on the theme, so theme changes are ignored.
		if (!isPrivate) {
			applyTint();
		}
	}

	public void setPrivate(boolean enabled) {
		if (isPrivate != enabled) {
			isPrivate = enabled;
			applyTint();
		}
	}

	public void toggleFilled() {
		filledShown = !filledShown;
		animationStartTime = System.currentTimeMillis();
		invalidate();
	}

	public final void applyTint() {
		int tintColor = isPrivate ? ContextCompat.getColor(getContext(), R.color.ab_bg_private)
				: OperaThemeManager.colorAccent;

		outlineGlyph.setColor(tintColor);
		filledGlyph.setColor(tintColor);
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Elapsed time over 300 ms, capped at 1. Example: 150 ms gives 0.5, so with bounds from 10
		// to 50 the line sits at 30. Before any toggle the start time is 0, which gives 1, so only
		// the current glyph is drawn.
		float animationCoef = Math.min(1, (System.currentTimeMillis() - animationStartTime) / 300f);

		Rect bounds = outlineGlyph.getBounds();
		// Above offsetY the new glyph is drawn, below it the old one, so the new form is revealed
		// as the line moves down.
		int offsetY = bounds.top + (int) (animationCoef * bounds.height());

		canvas.save();
		canvas.clipRect(bounds.left, bounds.top, bounds.right, offsetY);
		(filledShown ? filledGlyph : outlineGlyph).draw(canvas);
		canvas.restore();

		canvas.save();
		canvas.clipRect(bounds.left, offsetY, bounds.right, bounds.bottom);
		(filledShown ? outlineGlyph : filledGlyph).draw(canvas);
		canvas.restore();

		if (animationCoef < 1) {
			// The next frame is scheduled only while the wipe is still running.
			postInvalidateOnAnimation();
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Both glyphs are centered using the outline glyph's size: a 48 px view and a 24 px glyph
		// give an offset of 12.
		int intrinsicWidth = outlineGlyph.getIntrinsicWidth();
		int intrinsicHeight = outlineGlyph.getIntrinsicHeight();
		int offsetX = (w - intrinsicWidth) / 2;
		int offsetY = (h - intrinsicHeight) / 2;

		outlineGlyph.setBounds(offsetX, offsetY, intrinsicWidth + offsetX, intrinsicHeight +
				offsetY);
		filledGlyph.setBounds(offsetX, offsetY, intrinsicWidth + offsetX, intrinsicHeight +
				offsetY);
	}
}
