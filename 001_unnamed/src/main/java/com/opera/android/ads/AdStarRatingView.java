/*
 * Draws five stars in a row from one glyph drawable, tinting each one in the selected or the
 * default color according to a rating between 0 and 5. The rating arrives as a Float through the
 * Rating interface or as a double through setRatingValue, is clamped and stored, and then triggers
 * a redraw. onMeasure sizes the view to fit the five stars exactly, and onDraw moves the canvas
 * along one star at a time. A single drawable instance is reused for every star, and its color
 * filter is changed before each draw.
 */
package com.opera.android.ads;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.opera.android.custom_views.ExtraClickFrameLayout;
import com.opera.mini.nativc.R;
import com.yandex.mobile.ads.nativeads.Rating;

import unnamed.DeviceUtils;
import unnamed.GlyphDrawables;

/***
 * Draws a five-star rating for an ad.
 */
public class AdStarRatingView extends ExtraClickFrameLayout
        implements Rating {
    /**
     * Covers the left half of one star; onDraw uses it to paint a partly filled star.
     */
    public final Rect clipBounds = new Rect();
    public Drawable starDrawable;
    /**
     * Between 0 and 5.
     */
    public double rating;
    public int selectedColor;
    public int defaultColor;
    public int starSpacing;

    public AdStarRatingView(Context context) {
        super(context);
        initView(context);
    }

    public AdStarRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AdStarRatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        // Without this, onDraw would not be called, because layouts that do not draw themselves
        // skip it.
        setWillNotDraw(false);
        starDrawable = GlyphDrawables.loadDrawable(context, R.string.glyph_ad_star);
        selectedColor = ContextCompat.getColor(getContext(), R.color.ad_star_selected_color);
        defaultColor = ContextCompat.getColor(getContext(), R.color.ad_star_default_color);
        starSpacing = (int) DeviceUtils.dpToPx(2.0F);
        // Both the spacing and this rectangle are fixed here, so a later change to the drawable
        // would leave them stale.
        clipBounds.set(0, 0, starDrawable.getIntrinsicWidth() / 2, starDrawable.getIntrinsicHeight());
    }

    @Override
    public float getRating() {
        return (float) rating;
    }

    public void setRatingValue(double r) {
        // Clamps out-of-range input, so 7 becomes 5 and -1 becomes 0; NaN fails both tests and is
        // stored unchanged.
        if (r < 0) {
            r = 0;
        } else if (r > 5) {
            r = 5;
        }
        this.rating = r;
        invalidate();
    }

    @Override
    public void setRating(Float rating) {
        // Unboxing a null Float throws NullPointerException.
        setRatingValue(rating.floatValue());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // This centres the star vertically in the content area: with height 40, padding 4 at top
        // and bottom and a 20px star, top = (4 + 40 - 4 - 20) / 2 = 10.
        int top = (getPaddingTop() + getHeight() - getPaddingBottom()
                - starDrawable.getIntrinsicHeight()) / 2;
        int left = getPaddingLeft();

        int count = canvas.save();
        canvas.translate(left, top);
        for (int i = 1; i <= 5; i++) {
            // For a rating of 3.4, stars 1 to 3 are drawn in the selected color and stars 4 and 5
            // in the default color.
            starDrawable.setColorFilter(i <= rating ? selectedColor : defaultColor, PorterDuff.Mode.MULTIPLY);
            starDrawable.draw(canvas);

            // This is true only for the star just past a fractional rating, star 4 for 3.4; its
            // left half is drawn again in the selected color, and that half is the same size
            // whatever the fraction is.
            if (rating < i && rating > i - 1) {
                canvas.save();
                starDrawable.setColorFilter(selectedColor, PorterDuff.Mode.MULTIPLY);
                canvas.clipRect(clipBounds);
                starDrawable.draw(canvas);
                canvas.restore();
            }

            // Each step moves the canvas one star width plus the spacing; the outer restoreToCount
            // then undoes all five moves at once.
            canvas.translate(starDrawable.getIntrinsicWidth() + starSpacing, 0);
        }
        canvas.restoreToCount(count);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored: with a 20px star, 4px spacing and no padding, width = 20
        // * 5 + 4 * 4 = 116.
        int width = getPaddingLeft() + starDrawable.getIntrinsicWidth() * 5 + starSpacing * 4 + getPaddingRight();
        int height = getPaddingTop() + starDrawable.getIntrinsicHeight() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }
}
