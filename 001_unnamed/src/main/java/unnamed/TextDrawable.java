/*
 * Draws one string, optionally centred in a filled circle, using a TextDrawableState that owns the
 * paint and the measured layout. The state's layout computes a padded box around the glyph bounds.
 * The intrinsic size is that box times scale, and draw stretches the text to whatever bounds are
 * set. Setters for color, alpha and text size rerun layout on the state. That state is shared by
 * every drawable made from newDrawable until mutate gives this drawable its own copy.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.opera.mini.nativc.R;

/**
 * A {@link Drawable} implementation that renders text within the bounds, optionally over a
 * filled circle. The bounds initially match the dimensions based on the insets and text size,
 * but it will support resizing.
 * If the drawable is stateful, rtl rendering is done by inverting the horizontal scale.
 */
public class TextDrawable extends Drawable {

    /**
     * This is shared with drawables built from getConstantState, so until mutate runs, setters
     * change all of them.
     */
    public TextDrawableState state;
    public boolean rtl;
    public boolean mutated;

    public TextDrawable(TextDrawableState state) {
        this.state = state;
        setBounds(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
    }

    @Override
    public int getAlpha() {
        return state.alpha;
    }

    @Override
    public void setAlpha(int alpha) {
        if (state.alpha != alpha) {
            state.alpha = alpha;
            state.layout();
            invalidateSelf();
        }
    }

    public void setColor(int color) {
        if (state.color != color) {
            state.color = color;
            state.layout();
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The filter goes straight onto the paint. layout leaves it in place, and the mutate copy
        // keeps it because the paint is passed as parentPaint.
        state.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    public void setTextSize(float textSize) {
        if (state.textSize != textSize) {
            state.textSize = textSize;
            state.layout();
            // Bounds are reset to the new intrinsic size, replacing any size a caller had set.
            setBounds(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
        }
    }

    @Override
    public int getIntrinsicHeight() {
        return Math.round(state.height * state.scale);
    }

    @Override
    public int getIntrinsicWidth() {
        return Math.round(state.width * state.scale);
    }

    @Override
    public Drawable.ConstantState getConstantState() {
        return state;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean onStateChange(int[] state) {
        boolean rtl = false;
        for (int i = 0, len = state.length; i < len; i++) {
            if (state[i] == R.attr.state_rtl) {
                rtl = true;
                break;
            }
        }
        // rtl is always recorded, but only a stateful drawable redraws or reports the change.
        boolean changed = this.state.stateful && this.rtl != rtl;
        this.rtl = rtl;
        if (changed) {
            invalidateSelf();
        }
        return super.onStateChange(state) || changed;
    }

    @Override
    public boolean isStateful() {
        return state.stateful;
    }

    @Override
    public Drawable mutate() {
        if (!mutated && super.mutate() == this) {
            int alpha = state.alpha;
            // The copy starts at alpha 255, so alpha is carried over and layout rerun to fold it
            // into the paint color. The mutated flag limits copying to one time.
            state = new TextDrawableState(state.text, state.typeface, state.textSize, state.scale,
                    state.color, state.stateful, state.insets, state.circleColor, state.textScale,
                    state.paint);
            state.alpha = alpha;
            state.layout();
            mutated = true;
        }
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        boolean flipRtl = state.stateful && rtl;
        Rect bounds = getBounds();
        if (state.circleColor != Color.TRANSPARENT) {
            state.paint.setColor(state.circleColor);
            // The diameter is the shorter side, anchored at the top-left: bounds of 40 by 30 give
            // radius 15, centred 15 in from the left and top edges.
            float radius = Math.min(bounds.width(), bounds.height()) / 2.0F;
            float centerX = bounds.left + radius;
            float centerY = bounds.top + radius;
            canvas.drawCircle(centerX, centerY, radius, state.paint);
            // The same paint draws the text, so it goes back to the text color with alpha.
            state.paint.setColor(ColorAlphaUtils.withAlpha(state.color, state.alpha));
        }
        // Maps state units onto the bounds. Example: scale 2 with state width 20 gives intrinsic
        // width 40; bounds width 60 then gives 2 × 60 / 40 = 3, so the 20 units fill 60 pixels.
        float scaleFactorX = state.scale * bounds.width() / (float) getIntrinsicWidth();
        float scaleFactorY = state.scale * bounds.height() / (float) getIntrinsicHeight();
        // After layout, textBounds is the placed glyph box and textX, textY are the glyph's
        // original offsets from the text origin, so subtracting gives the origin. A placed top of
        // 4 and an original top of -15 put the baseline at 19.
        float textX = state.textBounds.left - state.textX;
        float textY = state.textBounds.top - state.textY;
        // Translating by the width before scaling x by -1 mirrors the text within the bounds
        // instead of past their left edge.
        if (flipRtl) {
            // Offset right to the opposite side of drawing area
            canvas.translate(bounds.width(), 0);
        }
        canvas.translate(bounds.left, bounds.top);
        int rtlFactor = flipRtl ? -1 : +1;
        canvas.scale(rtlFactor * scaleFactorX, scaleFactorY);
        canvas.drawText(state.text, textX, textY, state.paint);
        canvas.restore();
    }

    /**
     * A side at Integer.MIN_VALUE means no inset was given, and firstNonMin then substitutes a
     * measured value.
     */
    public static Rect emptyRect() {
        return new Rect(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public static class TextDrawableState extends android.graphics.drawable.Drawable.ConstantState {

        public final String text;
        public final Typeface typeface;
        public final float textScale;
        public final float scale;
        public final boolean stateful;
        public final Rect insets;
        public final TextPaint paint;
        public final Rect paddedBounds;
        public int circleColor;
        public int alpha = 255;
        public int color;
        public float textSize;
        public int width;
        public int height;
        public int textX;
        public int textY;
        public final Rect textBounds;

        /**
         * Creates the drawable's state.
         *
         * @param text        the text to render
         * @param typeface    the typeface to apply
         * @param textSize    the size of the text
         * @param scale       the scale of the drawing
         * @param color       the color of the text
         * @param stateful    whether to apply rtl to bounds during draw
         * @param insets      the insets to apply around the text defining bounds
         * @param circleColor the color to paint behind the text defining bounds. Can be
         *                    {@link Color#TRANSPARENT} in which case no circle is drawn
         * @param textScale   the scale of the text
         * @param parentPaint paint for text configuration, null for default
         */
        public TextDrawableState(String text, Typeface typeface, float textSize, float scale,
                                 int color, boolean stateful, Rect insets, int circleColor,
                                 float textScale, Paint parentPaint) {
            // insets must be non-null, since set copies it side by side; a side at
            // Integer.MIN_VALUE keeps its measured default.
            this.insets = emptyRect();
            this.paddedBounds = new Rect();
            this.paint = new TextPaint();
            this.textBounds = new Rect();
            this.text = text;
            this.typeface = typeface;
            this.textScale = textScale;
            this.textSize = textSize;
            this.scale = scale;
            this.color = color;
            this.stateful = stateful;
            this.insets.set(insets);

            this.circleColor = circleColor;
            // The paint is copied, not shared, and layout then overrides its typeface, size,
            // anti-aliasing and color.
            if (parentPaint != null) {
                paint.set(parentPaint);
            }
            layout();
        }

        public static int firstNonMin(int value, int fallback) {
            return Integer.MIN_VALUE == value ? fallback : value;
        }

        /**
         * textBounds is reused: it is first filled with glyph bounds relative to the text origin,
         * then replaced with the placed box.
         */
        public final void layout() {
            paint.setTypeface(typeface);
            paint.setTextSize(textSize * textScale);
            paint.setAntiAlias(true);
            paint.setColor(ColorAlphaUtils.withAlpha(color, alpha));
            paint.getTextBounds(text, 0, text.length(), textBounds);
            int textWidth = (int) Math.ceil(paint.measureText(text));
            int textHeight = (int) Math.ceil(textSize * textScale);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            textX = textBounds.left;
            textY = textBounds.top;
            // This is the gap between the font ascent and the glyph top: ascent -18 and top -14
            // give 4.
            int titleY = (int) Math.floor(-(fontMetrics.ascent - textBounds.top));

            // Default padding: left and right pad the glyph box out to the advance width, top is
            // the gap above the glyph, and bottom fills to the text height. For example, height
            // 16, top 4 and glyph height 12 leave a bottom of 0.
            paddedBounds.left = firstNonMin(insets.left, textBounds.left);
            paddedBounds.top = firstNonMin(insets.top, titleY);
            paddedBounds.right = firstNonMin(insets.right, textWidth - textBounds.right);
            paddedBounds.bottom = firstNonMin(insets.bottom,
                    textHeight - titleY - textBounds.height());

            width = textBounds.width() + paddedBounds.left + paddedBounds.right;
            height = textBounds.height() + paddedBounds.top + paddedBounds.bottom;

            textBounds.set(paddedBounds.left, paddedBounds.top,
                    paddedBounds.left + textBounds.width(), paddedBounds.top + textBounds.height());

            // The circle needs a square: 30 by 20 becomes 30 by 30, and the text moves down 5 to
            // stay centred.
            if (circleColor != Color.TRANSPARENT) {
                int newDimens = Math.max(width, height);
                textBounds.offset((newDimens - width) / 2, (newDimens - height) / 2);
                width = height = newDimens;
            }
        }

        @Override
        public Drawable newDrawable() {
            return new TextDrawable(this);
        }

        @Override
        public int getChangingConfigurations() {
            return 0;
        }
    }
}
