/*
 * Draws a ring-shaped progress indicator: a full-circle inner ring, a full-circle track, and a
 * progress arc that starts at the top, with a centered percentage label or a paused glyph inside.
 * Each constructor sets up the shared Paint, then readAttributes loads colors, progress and
 * DimenSpec lengths from styled attributes and calls refresh. refresh resolves resource-backed
 * lengths and state-dependent colors into plain fields and rebuilds the label. It runs again on
 * drawable-state and configuration changes, so onDraw only reads these cached values.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.opera.mini.nativc.R;

import unnamed.TextDrawable;
import unnamed.GlyphDrawables;

/**
 * Draws concentric circles with an arc representing the progress. The
 * percentage value is shown in the middle of the circle.
 */
public class ProgressCircle extends View {
	/**
	 * A single Paint is reused by every arc and by the label, so each draw step sets the style,
	 * stroke width and color it needs before drawing.
	 */
	public final Paint paint = new Paint();
	/**
	 * Reused by setArcBounds for each of the three arcs in turn.
	 */
	public final RectF arcBounds = new RectF();
	public final Rect textBounds = new Rect();

	// Colors:
	public int primaryColor = 0xff000000;
	/**
	 * When a list is set, refresh replaces the matching int with the list's color for the current
	 * drawable state; the int is used as-is when the list is null.
	 */
	public ColorStateList primaryColorList;
	public int trackColor = 0x00000000;
	public ColorStateList trackColorList;
	public int secondaryColor = 0xffffffff;
	public ColorStateList secondaryColorList;
	public int textColor = 0xff000000;
	public ColorStateList textColorList;

	// Paused glyph:
	public TextDrawable pausedGlyph;

	// The stroke widths:
	public DimenSpec strokeWidth;
	public DimenSpec secondaryWidth;
	public DimenSpec trackWidth;
	/**
	 * The larger of the unscaled stroke and track widths, recomputed in refresh; onDraw subtracts
	 * it on both sides of the smaller view side to get the radius.
	 */
	public float maxStrokeWidth;
	/**
	 * A reference size: when it is positive, scaleValue scales every width by the ratio of the
	 * actual view width to this value.
	 */
	public DimenSpec maxDimen;

	public float progress = 0; // value between 0 and 1
	/**
	 * Progress in degrees, 360 * progress, kept in step by setProgress.
	 */
	public float sweepAngle;

	public DimenSpec textSize;
	public String label;
	public boolean paused;

	public boolean showLabel = true;

	public ProgressCircle(Context context) {
		super(context);

		paint.setTextAlign(Paint.Align.LEFT);
		paint.setStrokeCap(Paint.Cap.BUTT);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);

		// With a null AttributeSet, the styled attributes come back unset, so every default below
		// applies.
		readAttributes(context, null);
	}

	public ProgressCircle(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

		paint.setTextAlign(Paint.Align.LEFT);
		paint.setStrokeCap(Paint.Cap.BUTT);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);

		readAttributes(context, attributeSet);
	}

	public ProgressCircle(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);

		paint.setTextAlign(Paint.Align.LEFT);
		paint.setStrokeCap(Paint.Cap.BUTT);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);

		readAttributes(context, attributeSet);
	}

	/**
	 * Object which handles a length value that may either be specified as a
	 * pixel value or as the id of a dimension resource.
	 */
	public class DimenSpec {
		public final int resourceId;
		public float dimension;

		/**
		 * A resource reference keeps only its id and leaves dimension at 0 until resolve runs;
		 * otherwise the pixel value, or the given default, is stored directly.
		 */
		public DimenSpec(TypedArray attributes, int index, float defaultDimension) {
			resourceId = attributes.getResourceId(index, 0);
			if (resourceId == 0) {
				dimension = attributes.getDimension(index, defaultDimension);
			}
		}

		/**
		 * Reading the dimension again on each refresh lets a configuration change pick up the new
		 * resource value; plain pixel values stay fixed.
		 */
		public void resolve() {
			if (resourceId == 0) {
				return;
			}
			dimension = getResources().getDimension(resourceId);
		}
	}

	/**
	 * Example: with maxDimen 100px, a 10px width in a 200px-wide view becomes 10 * 200 / 100 =
	 * 20px.
	 */
	public final float scaleValue(float valueToScale, float actualMax) {
		return (maxDimen.dimension > 0) ? (valueToScale * actualMax / maxDimen.dimension) : valueToScale;
	}

	public final int resolveColor(ColorStateList colorList, int defaultColor) {
		return (colorList != null) ? colorList.getColorForState(getDrawableState(), defaultColor) : defaultColor;
	}

	public final void refresh() {
		maxDimen.resolve();
		strokeWidth.resolve();
		secondaryWidth.resolve();
		trackWidth.resolve();
		maxStrokeWidth = Math.max(strokeWidth.dimension, trackWidth.dimension);
		textSize.resolve();
		// The previous color is passed as the fallback, so a state the list does not match keeps
		// the last resolved color.
		primaryColor = resolveColor(primaryColorList, primaryColor);
		trackColor = resolveColor(trackColorList, trackColor);
		secondaryColor = resolveColor(secondaryColorList, secondaryColor);
		textColor = resolveColor(textColorList, textColor);
		// Re-runs setProgress so the label is rebuilt from resources after a configuration change;
		// clearing label first keeps it from returning early.
		label = null;
		setProgress(progress);
		invalidate();
	}

	public void setProgress(float percentage) {
		// Skips work when the value is unchanged, but only once a label exists; refresh relies on
		// this by nulling label first.
		if ((percentage == progress) && (label != null)) {
			return;
		}
		progress = percentage;
		sweepAngle = 360f * percentage;
		// The shown percentage is truncated and capped at 99: 0.996 gives 99, and so does 1.0.
		int percentageInt = Math.min(99, (int) (percentage * 100f));
		label = getResources().getString(R.string.data_savings_percentage, percentageInt);

		invalidate();
	}

	@Override
	public void drawableStateChanged() {
		super.drawableStateChanged();
		// Drawable-state changes can select different colors from the ColorStateLists, so refresh
		// re-resolves them and redraws.
		refresh();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// If width is unspecified, both sides take the height spec's size, otherwise both take the
		// width spec's size; when both are unspecified, the height spec's size is used.
		if ((widthMode == MeasureSpec.UNSPECIFIED) || (heightMode == MeasureSpec.UNSPECIFIED)) {
			// At least one dimension is not fixed -> enforce equality of width
			// and height by ignoring unspecified dimension.
			if (widthMode == MeasureSpec.UNSPECIFIED) {
				widthMeasureSpec = heightMeasureSpec;
			} else {
				heightMeasureSpec = widthMeasureSpec;
			}
			int forcedDimension = MeasureSpec.getSize(widthMeasureSpec);
			setMeasuredDimension(forcedDimension, forcedDimension);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public final void setArcBounds(float radius, float strokeWidth, float width, float height) {
		// width and height are the center coordinates here. Making the bounds radius + stroke/2
		// centers the stroke on that edge, so the painted ring spans from radius to radius +
		// stroke.
		float halfRadius = radius + strokeWidth / 2;
		arcBounds.set(width - halfRadius, height - halfRadius, width + halfRadius, height + halfRadius);
	}

	public final void drawArc(Canvas canvas, float width, float height, float radius, float strokeWidth,
			float radiusModifier, int color, float startAngle, float sweep) {
		// A positive radiusModifier moves the ring inward by that amount.
		float arcRadius = radius - radiusModifier;
		setArcBounds(arcRadius, strokeWidth, width, height);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(color);
		canvas.drawArc(arcBounds, startAngle, sweep, false, paint);
	}

	public final void drawLabel(Canvas canvas, float min, float width, float height) {
		if (!showLabel) {
			return;
		}
		// A text size of 0 falls back to a quarter of the smaller side, for example 50px for a
		// 200px view.
		float drawnTextSize = (textSize.dimension != 0) ? textSize.dimension : .25f * min;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextSize(drawnTextSize);
		float drawnTextWidth = paint.measureText(label, 0, label.length());
		paint.getTextBounds(label, 0, label.length(), textBounds);
		// Centers the text vertically around the baseline. For example, bounds from -36 to 4
		// (height 40) give a baseline of center + 20 - 4 = center + 16, so the glyphs span center
		// ± 20.
		float drawnTextStartY = height + textBounds.height() / 2f - textBounds.bottom;
		// The paint is LEFT-aligned, so the start x is shifted left by half the measured width to
		// center the text.
		canvas.drawText(label, 0, label.length(), width - drawnTextWidth / 2, drawnTextStartY, paint);
	}

	@Override
	public void onDraw(Canvas canvas) {
		int realWidth = getWidth();
		int realHeight = getHeight();
		float min = Math.min(realWidth, realHeight);
		// Example: a 200x240 view with a maxStrokeWidth of 20 gives min 200 and a radius of (200 -
		// 40) / 2 = 80.
		float relevantSidesDiff = min - 2 * maxStrokeWidth;
		float radius = relevantSidesDiff / 2;
		float width = realWidth / 2f;
		float height = realHeight / 2f;

		paint.setStyle(Paint.Style.STROKE);

		// The secondary width is used both as the stroke and as the inward offset, so this ring
		// fills the band just inside radius; it is painted with trackColor.
		drawArc(canvas, width, height, radius, scaleValue(secondaryWidth.dimension, realWidth),
				scaleValue(secondaryWidth.dimension, realWidth), trackColor, 0, 360);
		// A full track circle just outside radius, painted with secondaryColor, over which the
		// progress arc is drawn.
		drawArc(canvas, width, height, radius, scaleValue(trackWidth.dimension, realWidth), 0, secondaryColor, 0, 360);
		// Angle 270 is twelve o'clock, and a positive sweep runs clockwise from there.
		drawArc(canvas, width, height, radius, scaleValue(strokeWidth.dimension, realWidth), 0, primaryColor, 270,
				sweepAngle);

		if (paused) {
			// Translating by half the leftover space centers the glyph at its intrinsic size;
			// restoreToCount undoes the translation for later drawing.
			int save = canvas.save();
			canvas.translate((realWidth - pausedGlyph.getIntrinsicWidth()) / 2.f,
					(realHeight - pausedGlyph.getIntrinsicHeight()) / 2.f);
			pausedGlyph.setColor(textColor);
			pausedGlyph.draw(canvas);
			canvas.restoreToCount(save);
		} else {
			drawLabel(canvas, min, width, height);
		}
	}

	public final void readAttributes(Context context, AttributeSet attributeSet) {
		{
			TypedArray customAttrs = context.obtainStyledAttributes(attributeSet,
					com.opera.android.R.styleable.ProgressCircle);
			primaryColorList = customAttrs.getColorStateList(com.opera.android.R.styleable.ProgressCircle_progressCircle_primaryColorList);
			trackColorList = customAttrs.getColorStateList(com.opera.android.R.styleable.ProgressCircle_progressCircle_trackColorList);
			secondaryColorList = customAttrs.getColorStateList(com.opera.android.R.styleable.ProgressCircle_progressCircle_secondaryColorList);
			textColorList = customAttrs.getColorStateList(com.opera.android.R.styleable.ProgressCircle_progressCircle_textColorList);
			progress = customAttrs.getFloat(com.opera.android.R.styleable.ProgressCircle_progressCircle_progress, 0);
			// Clamps out-of-range values into [0, 1], for example 1.5 becomes 1.
			if ((progress < 0) || (progress > 1)) {
				progress = Math.max(0, Math.min(1, progress));
			}
			// The default stroke and track width is 20dp converted to pixels for the current
			// display.
			float defaultWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, getContext()
					.getResources().getDisplayMetrics());
			// These lengths are read by raw index into the styled array rather than through the
			// named styleable constants used above.
			maxDimen = new DimenSpec(customAttrs, 2, 0f);
			strokeWidth = new DimenSpec(customAttrs, 1, defaultWidth);
			secondaryWidth = new DimenSpec(customAttrs, 5, 0f);
			trackWidth = new DimenSpec(customAttrs, 7, defaultWidth);
			textSize = new DimenSpec(customAttrs, 3, 0);
			showLabel = customAttrs.getBoolean(com.opera.android.R.styleable.ProgressCircle_progressCircle_showLabel, true);
			customAttrs.recycle();
		}
		// The cast throws ClassCastException if the loaded drawable is not a TextDrawable.
		pausedGlyph = (TextDrawable) GlyphDrawables.loadDrawable(context, R.string.glyph_progress_circle_paused);
		// refresh dereferences the DimenSpec fields, which are created with or without an
		// AttributeSet.
		refresh();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfiguration) {
		super.onConfigurationChanged(newConfiguration);
		// A configuration change can change dimension resources and the label string, so
		// everything is resolved again.
		refresh();
	}

	/**
	 * Shows the paused glyph instead of the percentage label.
	 */
	public void setPaused(boolean paused) {
		// Avoids a redundant invalidate when the state does not change.
		if (this.paused == paused) {
			return;
		}
		this.paused = paused;
		invalidate();
	}

	public void setSecondaryColor(int color) {
		// Clearing the list stops the next refresh from overwriting the explicit color; nothing is
		// invalidated here, so the color shows on the next draw.
		secondaryColorList = null;
		secondaryColor = color;
	}

	public void setTextColor(int color) {
		textColorList = null;
		textColor = color;
	}

	/**
	 * Sets a custom glyph to be shown when {@link #paused} is set to
	 * <code>true</code>.
	 * 
	 * @param glyph
	 *            the new glyph.
	 */
	public void setPausedGlyph(TextDrawable glyph) {
		pausedGlyph = glyph;
		invalidate();
	}
}
