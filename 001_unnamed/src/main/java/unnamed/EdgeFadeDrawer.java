/*
 * Paints colored fade gradients along a scrolling view's edges, plus one-pixel top and bottom
 * border lines. create reads the fade length and per-edge ColorStateLists from XML attributes and
 * turns off the view's own fading edges. drawFades resolves each color against the view's current
 * drawable state, stretches a shared white-to-transparent unit gradient to each edge's size and
 * tints it with a cached MULTIPLY filter. drawForScrollView supplies drawFades with a top fraction
 * taken from the scroll offset.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;
import androidx.core.widget.NestedScrollView;

import com.opera.android.R;

import java.util.Map;

public class EdgeFadeDrawer {
	/**
	 * Both gradients span 0 to 1 only; drawFades scales the canvas so this unit span covers an
	 * edge's fade size in pixels.
	 */
	public static final Shader HORIZONTAL_GRADIENT = new LinearGradient(0, 0, 1, 0, 0xffffffff, 0x00ffffff, Shader.TileMode.CLAMP);
	public static final Shader VERTICAL_GRADIENT = new LinearGradient(0, 0, 0, 1, 0xffffffff, 0x00ffffff, Shader.TileMode.CLAMP);

	public final Matrix matrix = new Matrix();
	public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	// Color filters cached by color
	public final Map<Integer, ColorFilter> filterCache = new ArrayMap<>();
	/**
	 * Full fade size in pixels; each edge fraction in drawFades is multiplied by it.
	 */
	public int fadeLength;
	public final ColorStateList topBorderColor;
	public final ColorStateList bottomBorderColor;
	public final ColorStateList leftColor;
	public final ColorStateList topColor;
	public final ColorStateList rightColor;
	public final ColorStateList bottomColor;
	public final View view;

	public EdgeFadeDrawer(View view, int fadeLength, ColorStateList leftColor, ColorStateList topColor,
	        ColorStateList rightColor, ColorStateList bottomColor, ColorStateList topBorderColor,
	        ColorStateList bottomBorderColor) {
		this.view = view;
		this.fadeLength = fadeLength;
		this.topBorderColor = topBorderColor;
		this.bottomBorderColor = bottomBorderColor;
		this.leftColor = leftColor;
		this.topColor = topColor;
		this.rightColor = rightColor;
		this.bottomColor = bottomColor;
		paint.setColor(0xffffffff);
	}

	/**
	 * A single viewEdgeFader_color, when present, is used for all four sides in place of the
	 * per-side colors; each TypedArray is recycled before the next one is obtained or in finally.
	 */
	public static EdgeFadeDrawer create(View view, Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.View);
		// Falls back to the platform's scaled fading edge length when the attribute is absent.
		int fadeLength = a.getDimensionPixelSize(25, ViewConfiguration.get(context).getScaledFadingEdgeLength());
		a.recycle();

		a = context.obtainStyledAttributes(attrs, R.styleable.ViewEdgeFader);
		try {
			ColorStateList topBorderColor = a.getColorStateList(R.styleable.ViewEdgeFader_viewEdgeFader_topBorderColor);
			ColorStateList bottomBorderColor = a.getColorStateList(R.styleable.ViewEdgeFader_viewEdgeFader_bottomBorderColor);

			// The view's built-in fading edges are turned off, so only this drawer paints edge
			// fades.
			view.setVerticalFadingEdgeEnabled(false);
			view.setHorizontalFadingEdgeEnabled(false);

			if (a.hasValue(R.styleable.ViewEdgeFader_viewEdgeFader_color)) {
				ColorStateList color = a.getColorStateList(R.styleable.ViewEdgeFader_viewEdgeFader_color);
				return new EdgeFadeDrawer(view, fadeLength, color, color, color, color, topBorderColor, bottomBorderColor);
			} else {
				ColorStateList leftColor = a.getColorStateList(R.styleable.ViewEdgeFader_viewEdgeFader_leftColor);
				ColorStateList topColor = a.getColorStateList(R.styleable.ViewEdgeFader_viewEdgeFader_topColor);
				ColorStateList rightColor = a.getColorStateList(R.styleable.ViewEdgeFader_viewEdgeFader_rightColor);
				ColorStateList bottomColor = a.getColorStateList(R.styleable.ViewEdgeFader_viewEdgeFader_bottomColor);
				return new EdgeFadeDrawer(view, fadeLength, leftColor, topColor, rightColor, bottomColor, topBorderColor, bottomBorderColor);
			}
		} finally {
			a.recycle();
		}
	}

	/**
	 * A null list, or a list with no match for the state, yields 0, which drawFades reads as skip
	 * this edge.
	 */
	public final int resolveColor(ColorStateList c, int[] states) {
		return c != null ? c.getColorForState(states, 0) : 0;
	}

	/**
	 * Returns one MULTIPLY filter per color, created on first request; multiplying the white
	 * gradient by the color tints it while the alpha fall-off stays. Entries are never removed, so
	 * the map grows by one for each distinct color seen.
	 */
	public final ColorFilter getEdgeFilter(int color) {
		ColorFilter cf = filterCache.get(color);
		if (cf == null) {
			cf = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
			filterCache.put(color, cf);
		}
		return cf;
	}

	/**
	 * leftPv sets the left edge, topPv the top, topNv the right and bottomNv the bottom; each is a
	 * fraction of fadeLength. Positions are offset by the view's scroll so the fades stay at the
	 * visible bounds.
	 */
	public final void drawFades(Canvas canvas, ViewGroup vg, float leftPv, float topPv, float topNv, float bottomNv) {
		int[] states = view.getDrawableState();
		int leftColor = resolveColor(this.leftColor, states);
		int topColor = resolveColor(this.topColor, states);
		int rightColor = resolveColor(this.rightColor, states);
		int bottomColor = resolveColor(this.bottomColor, states);
		int topBorderColor = resolveColor(this.topBorderColor, states);
		int bottomBorderColor = resolveColor(this.bottomBorderColor, states);

		int width = vg.getWidth();
		int height = vg.getHeight();
		int scrollY = vg.getScrollY();
		int scrollX = vg.getScrollX();

		// Example: fadeLength 40 and topPv 0.25 give topSize 10; topPv 1.7 clamps to 1 and gives
		// 40; a negative value gives 0, and the int cast truncates.
		int topSize = (int) (Math.max(0, Math.min(1, topPv)) * fadeLength);
		int bottomSize = (int) (Math.max(0, Math.min(1, bottomNv)) * fadeLength);
		int leftSize = (int) (Math.max(0, Math.min(1, leftPv)) * fadeLength);
		int rightSize = (int) (Math.max(0, Math.min(1, topNv)) * fadeLength);

		// The top and bottom edges need a size above 1 pixel and the left and right edges only
		// above 0; a resolved color of 0 skips the edge.
		if (topColor != 0 && topSize > 1) {
			// Draw top fading edge
			paint.setShader(VERTICAL_GRADIENT);
			paint.setColorFilter(getEdgeFilter(topColor));
			int top = scrollY;
			// save and restoreToCount undo each edge's transform, so the next edge starts from the
			// untransformed canvas.
			int saveCount = canvas.save();
			canvas.translate(0, top);
			// Stretches the unit gradient to topSize pixels, running down from the visible top.
			canvas.scale(1, topSize);
			canvas.drawRect(0, 0, width, topSize, paint);
			canvas.restoreToCount(saveCount);
		}
		if (bottomColor != 0 && bottomSize > 1) {
			// Draw bottom fading edge
			paint.setShader(VERTICAL_GRADIENT);
			paint.setColorFilter(getEdgeFilter(bottomColor));
			int top = scrollY + height;
			int saveCount = canvas.save();
			canvas.translate(0, top);
			// The negative y scale flips the gradient, so it fades upward from the visible bottom
			// at scrollY + height.
			matrix.setScale(1, -bottomSize);
			canvas.concat(matrix);
			canvas.drawRect(0, 0, width, bottomSize, paint);
			canvas.restoreToCount(saveCount);
		}

		if (leftColor != 0 && leftSize > 0) {
			// Draw left fading edge
			paint.setShader(HORIZONTAL_GRADIENT);
			paint.setColorFilter(getEdgeFilter(leftColor));
			int left = scrollX;
			int saveCount = canvas.save();
			canvas.translate(left, 0);
			canvas.scale(leftSize, 1);
			canvas.drawRect(0, 0, leftSize, height, paint);
			canvas.restoreToCount(saveCount);
		}
		if (rightColor != 0 && rightSize > 0) {
			// Draw right fading edge
			paint.setShader(HORIZONTAL_GRADIENT);
			paint.setColorFilter(getEdgeFilter(rightColor));
			int left = scrollX + width;
			int saveCount = canvas.save();
			canvas.translate(left, 0);
			// The negative x scale mirrors the gradient, so it fades leftward from the visible
			// right edge at scrollX + width.
			matrix.setScale(-rightSize, 1);
			canvas.concat(matrix);
			canvas.drawRect(0, 0, rightSize, height, paint);
			canvas.restoreToCount(saveCount);
		}

		// Draw top and bottom borders if we're showing the top or bottom fading edge
		if (topSize > 1 || bottomSize > 1) {
			// The two lines cover the first and last visible rows in scroll coordinates and are
			// drawn when either vertical fade shows.
			RoundedDrawHelper.fillRect(canvas, scrollX, scrollY, scrollX + width, scrollY + 1, topBorderColor);
			RoundedDrawHelper.fillRect(canvas, scrollX, scrollY + height - 1, scrollX + width, scrollY + height, bottomBorderColor);
		}
	}

	/**
	 * Only the top edge can fade here, since left, right and bottom are passed as 0; with no child
	 * the top is 0 as well, so nothing is drawn, borders included.
	 */
	public void drawForScrollView(Canvas canvas, NestedScrollView vg) {
		boolean noChild = vg.getChildCount() == 0;
		float leftValue = 0.0f;
		float topValue = 0.0f;
		float rightValue = 0.0f;
		if (!noChild) {
			int scrollY = vg.getScrollY();
			// Example: fadeLength 40 and scrollY 10 give 0.25, and a scrollY of 40 or more gives
			// 1; a fadeLength of 0 always takes this branch, so no division by zero occurs.
			if (scrollY >= fadeLength) {
				topValue = 1.0f;
			} else {
				topValue = (float) scrollY / fadeLength;
			}
		}
		drawFades(canvas, vg, leftValue, topValue, rightValue, 0.0f);
	}
}
