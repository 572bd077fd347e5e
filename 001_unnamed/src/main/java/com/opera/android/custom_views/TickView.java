/*
 * Animates a check mark and a surrounding circle being drawn, then briefly shrinks and regrows the
 * view. onLayout derives the tick's three points and the circle's bounds from the padded size.
 * startAnimation attaches three update listeners and starts their animators. On each frame the
 * tick and circle listeners rebuild tickPath and circlePath, sharing one PathMeasure and position
 * buffer, and invalidate. onDraw strokes both paths only after startAnimation has been called, and
 * the geometry comes from onLayout, so the animation relies on the view having been laid out
 * first.
 */
package com.opera.android.custom_views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;


import unnamed.ScaleInterpolator;

public class TickView extends View {
	public boolean started = false;
	public float strokeWidth;
	public Paint paint;
	public Path tickPath;
	public Path circlePath;
	public RectF bounds;
	public RectF circleBounds;
	public PathMeasure pathMeasure;
	public float[] position;
	public PointF startPoint;
	public PointF midPoint;
	public PointF endPoint;
	public PointF circleEdgePoint;
	public float firstSegmentLength;
	public float secondSegmentLength;
	public ValueAnimator tickAnimator;
	public ValueAnimator circleAnimator;
	public ValueAnimator scaleAnimator;
	public Interpolator interpolator;
	public final ValueAnimator.AnimatorUpdateListener tickUpdateListener =
			animation -> {
				float fraction = animation.getAnimatedFraction();
				tickPath.reset();
				tickPath.moveTo(startPoint.x, startPoint.y);
				tickPath.lineTo(midPoint.x, midPoint.y);
				tickPath.lineTo(endPoint.x, endPoint.y);
				float fullLength = firstSegmentLength + secondSegmentLength;
				// For example, segments of 30 and 70 put the split at 0.3: a fraction of 0.15
				// lands 15 along the first segment, and 0.65 lands (0.65 - 0.3) * 100 = 35 along
				// the second.
				float firstSegmentFraction = firstSegmentLength / fullLength;

				if (fraction > firstSegmentFraction) {
					tickPath.reset();
					tickPath.moveTo(midPoint.x, midPoint.y);
					tickPath.lineTo(endPoint.x, endPoint.y);
					// Only the second segment is measured here, so the distance counts from the
					// midpoint.
					pathMeasure.setPath(tickPath, false);
					pathMeasure.getPosTan((fraction - firstSegmentFraction) * fullLength,
							position, null);
					tickPath.reset();
					tickPath.moveTo(startPoint.x, startPoint.y);
					tickPath.lineTo(midPoint.x, midPoint.y);
					tickPath.lineTo(position[0], position[1]);
				} else if (fraction < firstSegmentFraction) {
					// The full path set above is measured; a distance below firstSegmentLength
					// always lies on its first segment.
					pathMeasure.setPath(tickPath, false);
					pathMeasure.getPosTan((fraction / firstSegmentFraction) * firstSegmentLength,
							position, null);
					tickPath.reset();
					tickPath.moveTo(startPoint.x, startPoint.y);
					tickPath.lineTo(position[0], position[1]);
				} else if (fraction == firstSegmentFraction) {
					tickPath.reset();
					tickPath.moveTo(startPoint.x, startPoint.y);
					tickPath.lineTo(midPoint.x, midPoint.y);
				}

				invalidate();
			};
	public final ValueAnimator.AnimatorUpdateListener circleUpdateListener =
			animation -> {
				float fraction = animation.getAnimatedFraction();
				circlePath.reset();
				// Starting at the right-hand middle point of circleBounds, where a 0-degree arc
				// begins, keeps arcTo from adding a connecting line.
				circlePath.moveTo(circleEdgePoint.x, circleEdgePoint.y);
				circlePath.addArc(circleBounds, 0, 360);
				pathMeasure.setPath(circlePath, false);
				float length = pathMeasure.getLength();
				float currentLength = length * fraction;
				pathMeasure.getPosTan(currentLength, position, null);
				circlePath.reset();
				circlePath.moveTo(circleEdgePoint.x, circleEdgePoint.y);
				// The sweep grows with the fraction, reaching 359 degrees at the end.
				circlePath.arcTo(circleBounds, 0, 359 * fraction);
				invalidate();
			};
	public final ValueAnimator.AnimatorUpdateListener scaleUpdateListener =
			animation -> {
				// Values run from 1.0 to 0.8 and back, scaling the whole view around its pivot.
				float value = (float) animation.getAnimatedValue();
				setScaleX(value);
				setScaleY(value);
				invalidate();
			};

	public TickView(Context context) {
		this(context, null);
	}

	public TickView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TickView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				com.opera.android.R.styleable.TickView, 0, 0);
		// Defaults apply when the attributes are absent: an 8 px stroke and the fixed default
		// colour.
		strokeWidth = a.getDimension(com.opera.android.R.styleable.TickView_tickView_strokeWidth, 8.0f);
		int color = a.getColor(com.opera.android.R.styleable.TickView_tickView_color, 0xFF1AAB00);
		a.recycle();

		tickPath = new Path();
		circlePath = new Path();
		bounds = new RectF();
		circleBounds = new RectF();
		pathMeasure = new PathMeasure();
		position = new float[2];
		startPoint = new PointF();
		midPoint = new PointF();
		endPoint = new PointF();
		circleEdgePoint = new PointF();
		tickAnimator = ValueAnimator.ofFloat(0f, 1f);
		circleAnimator = ValueAnimator.ofFloat(0f, 1f);
		scaleAnimator = ValueAnimator.ofFloat(1.0f, 0.8f, 1.0f);

		// PathInterpolator exists only from Lollipop on, so older versions fall back to an
		// accelerating curve.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			interpolator = new PathInterpolator(0.755f, 0.050f, 0.855f, 0.060f);
		} else {
			interpolator = new AccelerateInterpolator();
		}

		paint = getDefaultPaint(color, strokeWidth);
	}


	private Paint getDefaultPaint(int color, float strokeWidth) {
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
		return paint;
	}

	public void startAnimation() {
		started = true;
		// Listeners are cleared before being added, so repeated calls do not stack duplicate
		// listeners.
		tickAnimator.removeAllUpdateListeners();
		tickAnimator.setDuration(300).setInterpolator(interpolator);
		tickAnimator.addUpdateListener(tickUpdateListener);
		circleAnimator.removeAllUpdateListeners();
		circleAnimator.setDuration(300).setInterpolator(interpolator);
		circleAnimator.addUpdateListener(circleUpdateListener);
		scaleAnimator.removeAllUpdateListeners();
		// The scale pulse starts 280 ms in, just before the 300 ms tick and circle finish, and
		// lasts 250 ms.
		scaleAnimator.setDuration(250).setStartDelay(280);
		scaleAnimator.setInterpolator(new ScaleInterpolator());
		scaleAnimator.addUpdateListener(scaleUpdateListener);
		// Tick and circle start together and share the same duration and interpolator.
		tickAnimator.start();
		circleAnimator.start();
		scaleAnimator.start();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Before startAnimation the paths are empty and nothing is drawn.
		if (!started)
			return;
		canvas.drawPath(tickPath, paint);
		canvas.drawPath(circlePath, paint);
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Geometry is recomputed only when the layout changed.
		if (changed) {
			bounds.left = getPaddingLeft();
			bounds.top = getPaddingTop();
			bounds.right = getMeasuredWidth() - getPaddingRight();
			bounds.bottom = getMeasuredHeight() - getPaddingBottom();
			// For example, a 100 x 100 area with no padding gives start (25, 50), mid (42.6, 66)
			// and end (75, 30).
			startPoint.x = bounds.left + bounds.width() / 4;
			startPoint.y = bounds.top + bounds.height() / 2;
			midPoint.x = bounds.left + (bounds.width() * 0.426f);
			midPoint.y = bounds.top + (bounds.height() * 0.66f);
			endPoint.x = bounds.left + (bounds.width() * 0.750f);
			endPoint.y = bounds.top + (bounds.height() * 0.30f);
			firstSegmentLength = distance(startPoint.x, startPoint.y, midPoint.x, midPoint.y);
			secondSegmentLength = distance(midPoint.x, midPoint.y, endPoint.x, endPoint.y);
			// Insetting by half the stroke width keeps the circle's stroke inside the padded
			// bounds; an 8 px stroke on a 100 px area gives 4 to 96.
			circleBounds.left = bounds.left + strokeWidth / 2;
			circleBounds.top = bounds.top + strokeWidth / 2;
			circleBounds.right = bounds.right - strokeWidth / 2;
			circleBounds.bottom = bounds.bottom - strokeWidth / 2;
			circleEdgePoint.x = circleBounds.right;
			// Uses the vertical centre of circleBounds, where the arc at angle 0 begins.
			circleEdgePoint.y = circleBounds.centerY();
		}
	}

	public final float distance(float x1, float y1, float x2, float y2) {
		float dx = Math.abs(x1 - x2);
		float dy = Math.abs(y1 - y2);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
