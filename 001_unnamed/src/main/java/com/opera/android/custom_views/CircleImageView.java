/*
 * Draws the image drawable clipped to a circle inside a square view. Measuring makes the view
 * square and takes the largest padding as a border ring. Drawing turns the drawable into a bitmap,
 * either its own or a reused scratch bitmap, and fills a circle with a bitmap shader scaled so the
 * bitmap's shorter side spans the inner diameter. A full-size background circle is drawn first and
 * the image circle on top, inset by the border.
 */
package com.opera.android.custom_views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.util.Arrays;
import java.util.Collections;

import unnamed.BitmapUtil;

public class CircleImageView extends StylingImageView {

	/**
	 * Reused across draws for drawables that are not bitmaps; replaced only when the intrinsic
	 * size changes.
	 */
	public Bitmap scratchBitmap;

	public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public final Matrix shaderMatrix = new Matrix();

	public int radius;
	public int borderWidth;
	public int innerRadius;

	public Bitmap shaderBitmap;
	public BitmapShader shader;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		backgroundPaint.setColor(Color.TRANSPARENT);
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}

		Bitmap bitmap = null;
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			int intrinsicWidth = drawable.getIntrinsicWidth();
			int intrinsicHeight = drawable.getIntrinsicHeight();
			if (scratchBitmap != null) {
				if (scratchBitmap.getWidth() != intrinsicWidth || scratchBitmap.getHeight() != intrinsicHeight) {
					scratchBitmap.recycle();
					scratchBitmap = null;
				}
			}

			if (scratchBitmap == null) {
				// If the bitmap cannot be made, nothing is drawn this frame.
				scratchBitmap = BitmapUtil.createBitmapSafe(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
				if (scratchBitmap == null) {
					return;
				}
			}

			bitmap = scratchBitmap;
			// Cleared each time so transparent parts of the drawable don't keep pixels from the
			// previous draw.
			bitmap.eraseColor(Color.TRANSPARENT);

			Canvas scratchCanvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
			drawable.draw(scratchCanvas);
		}

		if (bitmap == null) {
			return;
		}

		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// Example: inner radius 40 and a 200×100 bitmap give scale 80 / 100 = 0.8; max(size, 1)
		// avoids dividing by zero for an empty bitmap.
		float scale = (float) innerRadius * 2 / Math.max(size, 1);
		shaderMatrix.setScale(scale, scale);
		// Centers the scaled bitmap: 160×80 in a 100 px view shifts by (-30, 10), so the 80 px
		// side exactly covers the circle from 10 to 90.
		shaderMatrix.postTranslate((getMeasuredWidth() - bitmap.getWidth() * scale) / 2, (getMeasuredHeight() - bitmap.getHeight() * scale) / 2);
		if (shader != null) {
			// The shader is built again only when a different bitmap object arrives; the matrix is
			// updated every draw.
			if (shaderBitmap != bitmap) {
				shader = null;
				shaderBitmap = null;
			}
		}
		if (shader == null) {
			shader = new BitmapShader(bitmap, Shader.TileMode.MIRROR, Shader.TileMode.REPEAT);
			shaderBitmap = bitmap;
		}
		shader.setLocalMatrix(shaderMatrix);
		imagePaint.setShader(shader);

		canvas.drawCircle(radius, radius, radius, backgroundPaint);
		// The image circle's center is offset by the border, which matches the view center since
		// radius equals innerRadius plus borderWidth.
		canvas.drawCircle(innerRadius + borderWidth, innerRadius + borderWidth, innerRadius, imagePaint);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int measuredSize = Math.min(getMeasuredWidth(), getMeasuredHeight());

		// The widest padding sets one border for all sides: paddings 4, 6, 4, 2 give 6.
		borderWidth = Collections.max(Arrays.<Integer> asList(getPaddingTop(), getPaddingRight(), getPaddingBottom(), getPaddingLeft()));

		// E.g. a measured 100 px square with border 6 gives radius 50 and inner radius 44.
		innerRadius = measuredSize / 2 - borderWidth;
		radius = measuredSize / 2;

		setMeasuredDimension(measuredSize, measuredSize);
	}

	@Override
	public void setBackgroundColor(int color) {
		// The color fills the outer background circle instead of becoming the view's background.
		backgroundPaint.setColor(color);
		invalidate();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		// Applies only to the image circle, not the background circle.
		imagePaint.setColorFilter(cf);
		invalidate();
	}
}
