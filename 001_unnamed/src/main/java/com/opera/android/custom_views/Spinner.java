/*
 * Draws a drawable at the centre of the padded area, flipped vertically and rotated. onLayout sets
 * the centre and bounds the drawable around the origin, and onDraw moves the origin there before
 * rotating. While spinning, the angle follows uptime and the view reposts its own redraws about
 * every 50 ms.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.opera.android.R;

public class Spinner extends View {
    public Drawable drawable;
    /**
     * Starts true, so the view animates as soon as it has a drawable.
     */
    public boolean spinning = true;
    /**
     * Fixed angle when not spinning; while spinning, it is added as an offset to the time-based
     * angle.
     */
    public int rotation;
    public long lastFrameTime;
    public int centerX;
    public int centerY;

    public Spinner(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public Spinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public Spinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Spinner);
        // The drawable comes from index 4 of the styleable; if it is absent the field is null and
        // nothing is drawn.
        setDrawable(a.getDrawable(4));
        a.recycle();
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        // onLayout sizes and centres the drawable, so a drawable set after layout needs a new one.
        requestLayout();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (drawable == null)
            return;

        int rotationAngle = rotation;
        if (spinning)
            rotationAngle = (int) ((SystemClock.uptimeMillis() / 3 + rotation) % 360);

        canvas.save();
        canvas.scale(1f, -1f); // Flip vertically
        // After the flip, -centerY places the origin at the view's centre. The angle is negated
        // because the flip reverses the apparent direction of rotation.
        canvas.translate(centerX, -centerY);
        canvas.rotate(-rotationAngle);
        drawable.draw(canvas);
        canvas.restore();

        // A new delayed invalidate is queued only when 50 ms have passed since the last one, so
        // extra draws in between don't multiply the reposts.
        if (spinning && SystemClock.uptimeMillis() - lastFrameTime >= 50) {
            lastFrameTime = SystemClock.uptimeMillis();
            postInvalidateDelayed(50);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (drawable == null)
            return;

        int width = getWidth();
        int height = getHeight();

        int adjustedWidth = width - getPaddingLeft() - getPaddingRight();
        int adjustedHeight = height - getPaddingTop() - getPaddingBottom();

        centerX = getPaddingLeft() + adjustedWidth / 2;
        centerY = getPaddingTop() + adjustedHeight / 2;

        // Bounds centred on the origin make the rotation turn the drawable about its own middle.
        drawable.setBounds(-adjustedWidth / 2, -adjustedHeight / 2,
                adjustedWidth / 2, adjustedHeight / 2);
    }
}
