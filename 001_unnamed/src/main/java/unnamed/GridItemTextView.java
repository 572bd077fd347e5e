/*
 * Base for grid item views that show a subclass-drawn icon above a one-line, end-ellipsized title.
 * The icon is an IconDrawable set as the top compound drawable, so TextView places it above the
 * text with titleTopMargin between them. IconDrawable calls drawIcon and then paints tintDrawable
 * over the same bounds, scaling both when currentSize differs from iconSize. Theme changes refresh
 * the drawable state, which adds the dark-theme state and passes it to the tint.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import com.opera.android.OperaThemeManager;
import com.opera.mini.nativc.R;

@SuppressLint("AppCompatCustomView")
public abstract class GridItemTextView extends TextView implements OperaThemeManager.ThemeListener {
    /**
     * Extra drawable state that is merged in under the dark theme, so state-list drawables such as
     * the tint can pick dark variants.
     */
    public static final int[] DARK_THEME_STATE;

    static {
        DARK_THEME_STATE = new int[]{R.attr.dark_theme};
    }

    public final int titleTopMargin;
    public final int horizontalInset;
    public final Drawable tintDrawable;
    public int iconSize;
    public int currentSize;
    public Rect bounds;

    public GridItemTextView(Context context) {
        this(context, AppServices.getResources()
                .getDimensionPixelSize(R.dimen.favorite_grid_icon_size));
    }

    public GridItemTextView(Context context, int iconSize) {
        super(context);
        this.iconSize = iconSize;
        // Syncs currentSize with iconSize, so the icon is first drawn unscaled.
        updateScale();

        Resources resources = getResources();
        titleTopMargin = resources.getDimensionPixelSize(R.dimen.grid_item_title_top_margin);
        tintDrawable = ContextCompat.getDrawable(context, R.drawable.favorite_grid_item_tint);

        int padding = resources.getDimensionPixelSize(R.dimen.favorite_grid_item_label_margin);
        // Padding must be set before bounds are computed, because bounds subtract the left
        // padding.
        setPadding(
                padding,
                resources.getDimensionPixelSize(R.dimen.favorite_grid_item_padding_top),
                padding,
                resources.getDimensionPixelSize(R.dimen.favorite_grid_item_padding_bottom)
        );

        horizontalInset = GridMetrics.getHorizontalInset(resources);
        // The icon rectangle sits inside the compound drawable, whose width is iconSize plus twice
        // the inset minus both paddings. Example: inset 16, paddings of 8 and iconSize 48 give a
        // drawable 64 wide and bounds from 8 to 56, so the icon is centred with 8 on each side.
        bounds = new Rect(
                horizontalInset - getPaddingLeft(),
                0,
                horizontalInset - getPaddingLeft() + iconSize,
                iconSize
        );

        setMaxLines(1);
        setLines(1);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setCompoundDrawablePadding(titleTopMargin);
        // setCompoundDrawablesWithIntrinsicBounds reads the intrinsic size at this call. A size
        // change therefore needs a new drawable to be set, as updateIconSize does.
        setCompoundDrawablesWithIntrinsicBounds(null, new IconDrawable(), null, null);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public abstract void drawIcon(Canvas canvas, Rect rect);

    public abstract void setHighlightedAnimated(boolean animated, boolean enable);

    public abstract void setHighlighted(boolean enable);

    public void updateIconSize() {
        // Recomputes the size from resources, then rebuilds padding, bounds and the drawable in
        // the same order as the constructor.
        iconSize = FavoriteGridUtils.getIconSize(getResources(), true);
        updateScale();

        Resources res = getResources();
        int padding = res.getDimensionPixelSize(R.dimen.favorite_grid_item_label_margin);
        setPadding(
                padding,
                res.getDimensionPixelSize(R.dimen.favorite_grid_item_padding_top),
                padding,
                res.getDimensionPixelSize(R.dimen.favorite_grid_item_padding_bottom)
        );

        bounds = new Rect(
                horizontalInset - getPaddingLeft(),
                0,
                horizontalInset - getPaddingLeft() + iconSize,
                iconSize
        );

        setCompoundDrawablesWithIntrinsicBounds(null, new IconDrawable(), null, null);
    }

    public final void updateScale() {
        if (currentSize != iconSize) {
            currentSize = iconSize;
            invalidate();
        }
    }

    @Override
    public void onThemeChanged() {
        refreshDrawableState();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }

    @Override
    public int computeHorizontalScrollRange() {
        // The text is a single line, so the scroll range is the width of that line. Before layout,
        // the default range is used.
        return getLayout() != null
                ? (int) getLayout().getLineWidth(0)
                : super.computeHorizontalScrollRange();
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // Copies this view's state, including the dark-theme flag, into the tint so its look
        // follows the theme.
        tintDrawable.setState(getDrawableState());
        invalidate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateScale();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        if (OperaThemeManager.isDarkTheme) {
            // Reserves slots for the extra state before merging it in; without the larger
            // extraSpace the merge would have no room for it.
            int[] states = super.onCreateDrawableState(
                    extraSpace + DARK_THEME_STATE.length
            );
            return mergeDrawableStates(states, DARK_THEME_STATE);
        } else {
            return super.onCreateDrawableState(extraSpace);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A changed size or position resyncs the scale and clears any highlight.
        if (changed) {
            updateScale();
            setHighlighted(false);
        }
    }

    /**
     * Draws the icon, scaled to the current size, with the tint drawable on top.
     */
    public class IconDrawable extends Drawable {

        @Override
        public void draw(Canvas canvas) {
            boolean scaled = currentSize != iconSize;
            if (scaled) {
                // Example: iconSize 48 and currentSize 36 give a factor of 0.75, applied about the
                // point (24, 24).
                float scaleFactor = (float) currentSize / (float) iconSize;
                canvas.save();
                canvas.scale(scaleFactor, scaleFactor, iconSize / 2.0F, iconSize / 2.0F);
            }

            drawIcon(canvas, bounds);
            // Bounds are reset only when they differ, so an unchanged icon does not trigger a
            // bounds update on every draw.
            if (!bounds.equals(tintDrawable.getBounds())) {
                tintDrawable.setBounds(bounds);
            }
            tintDrawable.draw(canvas);

            if (scaled) {
                canvas.restore();
            }
        }

        @Override
        public void setAlpha(int alpha) {
            // no-op
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            // no-op
        }

        @Override
        public int getOpacity() {
            return PixelFormat.OPAQUE;
        }

        @Override
        public int getIntrinsicWidth() {
            return currentSize + (horizontalInset * 2)
                    - getPaddingLeft()
                    - getPaddingRight();
        }

        @Override
        public int getIntrinsicHeight() {
            return currentSize;
        }
    }
}
