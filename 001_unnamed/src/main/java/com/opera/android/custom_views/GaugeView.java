/*
 * Draws a half-circle gauge whose pointer eases toward a value in the range 0..1000, which is
 * mapped to 0..180 degrees. The constructor reads the style attributes and builds one GaugeStyle,
 * either tick lines or a two-part arc. onSizeChanged computes the shared center and rebuilds the
 * Pointer around it, and it starts any animation that was requested before the first layout.
 * Animation runs through Choreographer frame callbacks: animateTo sets the target, and doFrame
 * moves the pointer until it settles. onDraw paints the style first and then the pointer on top,
 * and both read the pointer's angle.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Choreographer;
import android.view.View;

import com.opera.android.R;

import unnamed.DeviceUtils;
import unnamed.FacebookLoadingController;
import unnamed.MainThreadUtils;

/**
 * Displays a pointer over a half-circle scale, similar to a speedometer.
 */
public class GaugeView extends View implements Choreographer.FrameCallback {

    /**
     * Chosen by the integer type attribute: index 0 selects tick lines and index 1 selects an arc
     * bar.
     */
    public enum StyleType {
        LINES,
        BAR
    }

    /**
     * Chosen by the integer shape attribute: index 0 selects a triangle and index 1 selects a
     * trapezoid with a white outline.
     */
    public enum PointerShape {
        TRIANGLE,
        TRAPEZOID
    }

    public interface Listener {
    }

    public final int tickColor;
    public final int pointerColor;
    public final int radius;
    public final PointerShape shape;
    public final GaugeStyle style;

    public final PointF center = new PointF();

    public Listener listener;
    /**
     * Both targetValue and currentValue hold angles in degrees, not raw values; they differ only
     * while an animation is pending or running.
     */
    public float targetValue;
    public float currentValue;
    /**
     * Changes each frame from the spring update in doFrame, and is reset to 0 once the pointer
     * settles.
     */
    public float velocity; // in degrees per frame
    /**
     * While true, one frame callback is posted; animateTo and onSizeChanged check this flag so
     * they never post a second callback.
     */
    public boolean animating;
    /**
     * Stays null until the first onSizeChanged, so code that runs earlier only stores angles.
     */
    public Pointer pointer;

    public GaugeView(Context context) {
        this(context, null);
    }

    public GaugeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GaugeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GaugeView, defStyleAttr, 0);

        // Style
        {
            int type = a.getInt(R.styleable.GaugeView_gaugeView_type, 0);
            // An out-of-range attribute index falls back to LINES instead of throwing.
            switch (type >= 0 && type < StyleType.values().length
                    ? StyleType.values()[type]
                    : StyleType.LINES) {
                case BAR: {
                    style = new ArcStyle(a);
                    break;
                }
                case LINES:
                default: {
                    style = new LinesStyle(a);
                    break;
                }
            }
        }

        // Pointer
        int pShape = a.getInt(R.styleable.GaugeView_gaugeView_pShape, 0);
        shape = pShape >= 0 && pShape < PointerShape.values().length
                ? PointerShape.values()[pShape]
                : PointerShape.TRIANGLE;
        pointerColor = a.getColor(R.styleable.GaugeView_gaugeView_pointerColor, Color.WHITE);
        radius = a.getDimensionPixelSize(R.styleable.GaugeView_gaugeView_radius, 0);

        // When no tick color is given, the pointer color is used, so the center dot matches the
        // pointer.
        tickColor = a.getColor(R.styleable.GaugeView_gaugeView_tickColor, pointerColor);

        // default value
        currentValue = targetValue = valueToAngle(a.getFloat(R.styleable.GaugeView_gaugeView_targetValue, 0F));

        a.recycle();
    }

    /**
     * Before the first layout this only records the target; onSizeChanged later sees targetValue
     * != currentValue and starts the animation.
     */
    public void animateTo(float value) {
        MainThreadUtils.initialize();
        targetValue = valueToAngle(value);
        if (pointer == null) return; // occurs before the first layout
        if (!animating) {
            animating = true;
            Choreographer.getInstance().postFrameCallback(this);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Clamps to 0..1000 and scales linearly: 250 gives 45 degrees, 1000 or more gives 180, and
     * negative values give 0.
     */
    public final float valueToAngle(float value) {
        // max value is 1000
        return DeviceUtils.clampFloat(value, 0F, 1000F) * 180F / 1000F;
    }

    /**
     * Takes an angle, not a raw value, and jumps straight to it; clearing animating makes any
     * pending doFrame return without moving the pointer.
     */
    public final void applyValue(float value) {
        animating = false;
        targetValue = currentValue = value;
        if (pointer != null && value != pointer.angle) {
            pointer.angle = value;
            invalidate();
        }
    }

    public void setValue(float value) {
        MainThreadUtils.initialize();
        applyValue(valueToAngle(value));
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!animating) return;

        // A damped spring: velocity halves each frame and gains 5% of the remaining gap. Starting
        // at rest with a gap of 90 degrees, the first step is 4.5 degrees and the second step is
        // about 6.3.
        float difference = targetValue - pointer.angle;
        velocity = velocity * 0.5F + 0.05F * difference;
        // Stops only when the pointer is both slow and close, then snaps it exactly to the target
        // so small offsets are not left behind.
        if (Math.abs(velocity) < 0.1F && Math.abs(difference) < 0.6F) {
            animating = false;
            velocity = 0;
            pointer.setAngle(targetValue);
            currentValue = targetValue;
            // Once settled, the listener is cast to the controller type and its gauge is sent to
            // 950 times a random factor within ±3%, because 6·r−3 lies in [−3, 3) percent. For
            // example, r = 0.5 gives exactly 950.
            if (listener != null) {
                ((FacebookLoadingController) listener).getContent().gauge.animateTo(
                        950F * (1F + (3F * 2F * ((FacebookLoadingController) listener).random
                                .nextFloat() - 3F) / 100F));
            }
        } else {
            // Schedules the next frame only on this branch, so the callback chain ends once the
            // pointer has settled.
            pointer.setAngle(pointer.angle + velocity);
            Choreographer.getInstance().postFrameCallback(this);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removes the frame callback while animating may still be true, and then
        // animateTo would never post again. Jumping to the target and clearing the flag restores a
        // consistent state.
        if (animating) applyValue(targetValue); // sync animation state
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Choreographer.getInstance().removeFrameCallback(this);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // The style is drawn first so the pointer and its dot cover the ticks or the arc.
        style.draw(canvas, pointer);
        pointer.draw(canvas);
        canvas.restore();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Update gradient and style center
        int width = w - getPaddingLeft() - getPaddingRight();
        // Half the padded width becomes the gauge radius. The center is then lowered by that
        // radius but kept far enough above the bottom to fit the dot. For example, w=400 with no
        // padding, h=150 and a dot radius of 20 give a center at (200, 130).
        float radius = width / 2F;
        float centerX = getPaddingLeft() + radius;
        float centerY = getPaddingTop() + Math.min(radius, h - this.radius);
        center.set(centerX, centerY);
        // The view's full width is passed as the span of the primary color gradient.
        style.updateGradient(width, w, center);

        // Save current angle from old pointer
        float angle = pointer != null ? pointer.angle : currentValue;
        // Update pointer
        pointer = shape == PointerShape.TRIANGLE
                ? new TrianglePointer(style.getRadius() * 0.9F)
                : new TrapezoidPointer(w / 2 - (getPaddingLeft() + getPaddingRight()) / 4);
        // Pointer paths are built from center when the pointer is constructed, so a new pointer is
        // made after every size change; the previous angle is carried over so the display does not
        // jump.
        pointer.setAngle(angle); // restore angle

        // Starts any animation that animateTo recorded while pointer was still null.
        if (targetValue != currentValue && !animating) {
            animating = true;
            Choreographer.getInstance().postFrameCallback(this);
        }
    }

    /**
     * Holds the shared primary and secondary paints. Subclasses set the paint style and the
     * geometry, and updateGradient must run before draw or getRadius give useful results.
     */
    public static abstract class GaugeStyle {
        public final int primaryWidth;
        public final int secondaryWidth;

        public final int primaryColor;
        public final int secondaryColor;
        public final int accentColor;

        public final Paint primaryPaint;
        public final Paint secondaryPaint;

        public GaugeStyle(TypedArray a, int defaultWidthInDp) {
            super();
            // The default stroke width is given in dp and converted to pixels for the current
            // display.
            int defaultWidth = (int) TypedValue.applyDimension(TypedValue.
                    COMPLEX_UNIT_DIP, defaultWidthInDp, a.getResources().getDisplayMetrics());

            // Primary/Secondary styling
            primaryWidth = a.getDimensionPixelSize(9, defaultWidth);
            // Secondary width and both extra colors fall back to the primary values, so a style
            // that sets only the primary attributes draws in one uniform look.
            secondaryWidth = a.getDimensionPixelSize(12, primaryWidth);
            primaryColor = a.getColor(0, 0xFFFFFFFF);
            accentColor = a.getColor(1, primaryColor);
            secondaryColor = a.getColor(2, primaryColor);

            // Prepare primary style
            primaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            primaryPaint.setStrokeWidth(primaryWidth);
            primaryPaint.setColor(primaryColor);

            // Prepare secondary style
            secondaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            secondaryPaint.setStrokeWidth(secondaryWidth);
            secondaryPaint.setColor(secondaryColor);
        }

        public abstract float getRadius();

        public void updateGradient(int width, int height, PointF center) {
            // A gradient is installed only when the accent color differs from the primary;
            // otherwise the flat primary color stays.
            if (primaryColor != accentColor) {
                primaryPaint.setShader(new LinearGradient(0F, 0F,
                        height, 0F, primaryColor, accentColor, Shader.TileMode.MIRROR));
            }
        }

        public abstract void draw(Canvas canvas, Pointer pointer);
    }

    /**
     * Draws 31 radial ticks, 6 degrees apart, across 180 degrees. Ticks up to the pointer angle
     * are fully opaque, and the rest are dimmed.
     */
    public static class LinesStyle extends GaugeStyle {
        public final int majorTickLength;
        public final int minorTickLength;

        public final PointF center = new PointF();

        public int alpha;

        public LinesStyle(TypedArray a) {
            super(a, 7);

            majorTickLength = a.getDimensionPixelSize(8, 75);
            minorTickLength = a.getDimensionPixelSize(11, majorTickLength);

            // Prepare styles
            primaryPaint.setStyle(Paint.Style.FILL);
            secondaryPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        public float getRadius() {
            // Keeps the outer end of a major tick inside the view on both the horizontal and
            // vertical sides of the center.
            return Math.min(center.x - majorTickLength,
                    center.y - majorTickLength);
        }

        @Override
        public void updateGradient(int width, int height, PointF center) {
            super.updateGradient(width, height, center);
            this.center.set(center);
        }

        @Override
        public void draw(Canvas canvas, Pointer pointer) {
            canvas.save();

            // Rotate to orient the first tick
            canvas.rotate(-90, center.x, center.y);

            final float radius = getRadius();
            final float step = 6F;
            // At angle 0 every tick is dimmed, including the first, so an empty gauge shows no lit
            // tick.
            alpha = pointer.angle == 0F ? 0x48 : 0xFF;

            // Draw ticks, every fifth one is a major tick
            float angle = 0F;
            // 31 ticks of 6 degrees cover 0..180 inclusive; every fifth tick (i = 0, 5, …, 30) is
            // major, which gives 7 major ticks.
            for (int i = 0; i < 31; i++, angle += step) {
                // Ticks past the pointer get alpha 0x48. For example, with the pointer at 40
                // degrees, ticks at 0..36 are opaque and ticks from 42 on are dimmed.
                int temp = angle > pointer.angle ? 0x48 : alpha;
                Paint primary = primaryPaint;
                Paint secondary = secondaryPaint;
                if (i % 5 == 0) {
                    primary.setAlpha(temp);
                    canvas.drawLine(center.x, center.y - radius,
                            center.x, center.y - radius - majorTickLength, primary);
                } else {
                    secondary.setAlpha(temp);
                    canvas.drawLine(center.x, center.y - radius,
                            center.x, center.y - radius - minorTickLength, secondary);
                }
                // Each tick is drawn pointing up and the canvas is rotated one step clockwise; the
                // -90 pre-rotation puts tick 0 on the left.
                canvas.rotate(step, center.x, center.y);
            }

            canvas.restore();
        }
    }

    /**
     * Draws one arc split at the pointer. The primary part runs from 20 degrees below the left end
     * up to the pointer, and the secondary part runs from the pointer to 20 degrees below the
     * right end, 220 degrees in all.
     */
    public static class ArcStyle extends GaugeStyle {

        public final RectF bounds = new RectF();

        public ArcStyle(TypedArray a) {
            super(a, 20);

            // Prepare styles
            primaryPaint.setStyle(Paint.Style.STROKE);
            secondaryPaint.setStyle(Paint.Style.STROKE);
        }

        @Override
        public float getRadius() {
            // Leaves part of the stroke width as a gap: with width 400 and stroke 20, this gives
            // 190 − 5 = 185.
            return bounds.width() / 2F - primaryWidth / 4;
        }

        @Override
        public void updateGradient(int width, int height, PointF center) {
            super.updateGradient(width, height, center);
            // The square shrinks by one stroke width and is shifted by half a stroke, so the
            // stroke stays inside the padded width. Centering it on center gives, for width 400
            // and stroke 20, a circle of radius 190 around center.
            bounds.set(0F, 0F, width - primaryWidth, width - primaryWidth);
            bounds.offset(primaryWidth / 2, primaryWidth / 2);
            bounds.offset(center.x - width / 2, center.y - width / 2);
        }

        @Override
        public void draw(Canvas canvas, Pointer pointer) {
            // Canvas arc angles run clockwise from the right, so 160 lies just below the left end.
            // The sweep 20 + angle ends at 180 + angle, which matches the pointer's direction.
            canvas.drawArc(bounds, 160, 20 + pointer.angle, false, primaryPaint);
            // Starts where the primary arc ends and sweeps the remainder, so both parts always end
            // at 380 degrees (20 degrees below the right end) whatever the angle.
            canvas.drawArc(bounds, 180 + pointer.angle, 180 - pointer.angle + 20, false, secondaryPaint);
        }
    }

    /**
     * An inner class because it reads the gauge's center and calls invalidate on it. The path is
     * fixed at construction in center coordinates, pointing straight up with length length.
     */
    public abstract class Pointer {
        public final float length;
        public final float size;

        public final int fillColor;
        public final int circleColor;

        public final Paint strokePaint;
        public final Paint fillPaint;

        public final Path path;

        public float angle;

        public abstract Path createPath();

        public Pointer(float length, float size, int fillColor, int circleColor,
                final boolean drawOutline) {
            super();

            // The fields are assigned before createPath runs, because subclass paths read length
            // and size.
            this.length = length;
            this.size = size;
            this.fillColor = fillColor;
            this.circleColor = circleColor;

            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setColor(fillColor);
            fillPaint.setStyle(Paint.Style.FILL);

            // Only the trapezoid asks for an outline; it is a white stroke 4dp wide drawn under
            // the fill.
            if (drawOutline) {
                strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                strokePaint.setColor(Color.WHITE);
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setStrokeWidth(TypedValue.
                        applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
            } else strokePaint = null;

            path = createPath();
        }

        /**
         * Invalidates only on an actual change, so repeated frames at the same angle cause no
         * redraw.
         */
        public void setAngle(float angle) {
            if (angle != this.angle) {
                this.angle = angle;
                invalidate();
            }
        }

        public void draw(Canvas canvas) {
            // rotate the canvas
            canvas.save();
            // The path points up, so subtracting 90 makes angle 0 point left and 180 point right,
            // matching the tick layout.
            canvas.rotate(angle + (-90), center.x, center.y);

            // Draw pointer
            if (strokePaint != null) canvas.drawPath(path, strokePaint);
            // The fill color is set again on every draw because the dot below switches the same
            // paint to circleColor.
            fillPaint.setColor(fillColor);
            canvas.drawPath(path, fillPaint);

            canvas.restore();

            // Draw dot
            fillPaint.setColor(circleColor);
            // Drawn after restore, so the dot stays unrotated at the center and covers the
            // pointer's base.
            canvas.drawCircle(center.x, center.y, size, fillPaint);
        }
    }

    public class TrianglePointer extends Pointer {
        public TrianglePointer(float length) {
            super(length, radius, pointerColor, tickColor, false);
        }

        @Override
        public Path createPath() {
            final Path p = new Path();
            // With a dot size of 20, the base spans 32 pixels and narrows to the apex at length
            // above center.
            float hs = 0.8F * size; // half size
            p.moveTo(center.x - hs, center.y);
            p.lineTo(center.x, center.y - length);
            p.lineTo(center.x + hs, center.y);
            p.close();
            return p;
        }
    }

    public class TrapezoidPointer extends Pointer {
        public TrapezoidPointer(float length) {
            super(length, radius, pointerColor, tickColor, true);
        }

        @Override
        public Path createPath() {
            final Path p = new Path();
            // Base half-width is 0.4·size and tip half-width is 0.2·size, so with size 20 the
            // shape runs from 16 pixels wide to 8 pixels wide.
            float hs = 0.4F * size; // half size
            p.moveTo(center.x - hs, center.y);
            hs = 0.2F * size;
            p.lineTo(center.x - hs, center.y - length);
            p.lineTo(center.x + hs, center.y - length);
            hs = 0.4F * size;
            p.lineTo(center.x + hs, center.y);
            p.close();
            return p;
        }
    }
}
