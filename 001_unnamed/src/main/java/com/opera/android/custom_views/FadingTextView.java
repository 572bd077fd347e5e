/*
 * Fades the end of a text view's single visible run by putting a horizontal LinearGradient shader
 * on the paint when the first line is wider than the room left for it. onTextChanged marks the
 * first-line width stale, onDraw remeasures it, picks the fade span from the text direction, and
 * builds or reuses a cached gradient. The direction helper notifies onRtlChanged while the view is
 * attached, which drops the cached gradient and recomputes side padding from direction,
 * single-column mode and fadeOnRight.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;

import com.opera.mini.nativc.R;

import unnamed.DeviceUtils;
import unnamed.TextGravityHelper;

/**
 * A {@link TextView} that fades the text if it goes past the view's width.
 */
public class FadingTextView extends StylingTextView implements TextGravityHelper.DirectionListener {

    /**
     * Fade span in pixels, read from a dimension resource in each constructor.
     */
    public final float fadeWidth;
    /**
     * Reused on each draw to shift the gradient to where the fade starts.
     */
    public final Matrix gradientMatrix = new Matrix();
    public boolean fadeOnRight;
    /**
     * Set by onTextChanged; stays true while there is no layout, so the next draw tries again.
     */
    public boolean needsWidthUpdate;
    public float firstLineWidth;
    /**
     * Reused for the first line's bounds in right-to-left text.
     */
    public Rect lineBounds = new Rect();

    /**
     * Cached shader; null forces a rebuild on the next draw.
     */
    public LinearGradient fadeGradient;
    /**
     * Text colour the cached gradient was built from; a different current colour forces a rebuild.
     */
    public int fadeGradientColor;

    public FadingTextView(Context context) {
        super(context);
        fadeWidth =
                getContext().getResources().getDimension(R.dimen.fading_text_fade_width);
        updatePadding();
    }

    public FadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fadeWidth =
                getContext().getResources().getDimension(R.dimen.fading_text_fade_width);
        updatePadding();
    }

    public FadingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        fadeWidth =
                getContext().getResources().getDimension(R.dimen.fading_text_fade_width);
        updatePadding();
    }

    @Override
    public void onRtlChanged(boolean nightMode) {
        // The gradient's colour order depends on direction, so a direction change must drop the
        // cache.
        fadeGradient = null; // Invalidate the gradient
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            requestLayout(); // force updates on pre-4.3 devices
        }
        updatePadding();
    }

    public void setFadeOnRight(boolean faded) {
        fadeOnRight = faded;
        updatePadding();
    }

    /**
     * paddingStart and paddingEnd are passed as left and right. With fadeOnRight off,
     * right-to-left gets right padding and left-to-right gets left padding. With it on: single
     * column and RTL gives right padding, neither gives left padding, and mixed cases give none.
     * Top and bottom are always reset to 0.
     */
    public final void updatePadding() {
        final boolean singleColumn = DeviceUtils.isSingleColumn(this);
        int padding = (int) getResources().getDimension(R.dimen.fading_text_padding_start);
        // nightMode holds the helper's isRtl flag here and in onDraw.
        final boolean nightMode = getDirectionalHelper().isRtl;
        final int paddingStart, paddingEnd;
        if (fadeOnRight) {
            // No padding at all when the two flags disagree
            if (singleColumn != nightMode) {
                padding = 0;
            }
            if (singleColumn) {
                paddingStart = 0;
                paddingEnd = padding;
            } else {
                paddingStart = padding;
                paddingEnd = 0;
            }
        } else if (nightMode) {
            paddingStart = 0;
            paddingEnd = padding;
        } else {
            paddingStart = padding;
            paddingEnd = 0;
        }
        setPadding(paddingStart, 0, paddingEnd, 0);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lets onRtlChanged run; onDetachedFromWindow removes it again.
        getDirectionalHelper().listeners.add(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getDirectionalHelper().listeners.remove(this);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Compound paddings include any compound drawables, so actualWidth is the room left for
        // text.
        final int left = getCompoundPaddingLeft();
        final int right = getCompoundPaddingRight();
        final int width = getWidth();
        final int height = getHeight();
        final int actualWidth = width - left - right;
        final Layout layout = getLayout();

        if (needsWidthUpdate) {
            if (layout != null) {
                // Only the first line is measured; later lines do not affect fading.
                firstLineWidth = layout.getLineWidth(0);
                needsWidthUpdate = false;
            } else {
                firstLineWidth = 0;
            }
        }

        final float fadeStartX;
        final float fadeEndX;
        boolean nightMode = getDirectionalHelper().isRtl;
        if (layout != null && nightMode) {
            // In right-to-left text the fade is anchored to the first line's right bound, starting
            // actualWidth before it.
            layout.getLineBounds(0, lineBounds);
            fadeEndX = lineBounds.right;
            fadeStartX = fadeEndX - actualWidth;
        } else {
            // In left-to-right text, actualWidth 200 and fadeWidth 20 put the fade from 180 to
            // 200.
            fadeEndX = actualWidth;
            fadeStartX = fadeEndX - fadeWidth;
        }

        // No fade when the text fits: width 150 with actualWidth 200 and fadeWidth 20 gives 150 ≤
        // 180. The shader is cleared because the paint keeps it across draws.
        if (actualWidth <= 0 || height <= 0 || firstLineWidth <= actualWidth - fadeWidth) {
            // Reset shader
            getPaint().setShader(null);
        } else {
            final int color = getCurrentTextColor();
            if (fadeGradient == null || color != fadeGradientColor) {
                int startColor;
                int endColor;
                if (nightMode) {
                    // Masking with 0x00FFFFFF keeps the colour but makes it fully transparent; OR
                    // with 0xFF000000 makes it fully opaque, so right-to-left fades in and
                    // left-to-right fades out.
                    startColor = color & 0x00FFFFFF;
                    endColor = color | 0xFF000000;
                } else {
                    startColor = color | 0xFF000000;
                    endColor = color & 0x00FFFFFF;
                }
                // The gradient spans 0 to fadeWidth; CLAMP keeps the end colours beyond that, and
                // the matrix moves it to fadeStartX.
                fadeGradient = new LinearGradient(0, 0, fadeWidth, 0,
                        startColor, endColor, Shader.TileMode.CLAMP);

                fadeGradientColor = color;
            }

            gradientMatrix.setTranslate(fadeStartX, 0);
            fadeGradient.setLocalMatrix(gradientMatrix);
            getPaint().setShader(fadeGradient);
        }

        super.onDraw(canvas);
    }

    @Override
    public void onTextChanged(CharSequence text, int start,
            int lengthBefore, int lengthAfter) {
        // Marked before the base call so any redraw it triggers remeasures the first line.
        needsWidthUpdate = true;
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }
}
