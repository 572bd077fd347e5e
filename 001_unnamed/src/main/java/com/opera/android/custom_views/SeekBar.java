/*
 * Extends the platform SeekBar to colour its thumb and progress layer with a MULTIPLY filter. The
 * colour is the theme's accent or primary colour while enabled and grey400 while disabled.
 * applyTint recomputes the filter whenever the theme choice, the tint flag, the enabled state or
 * the app theme changes. onCreateDrawableState adds the dark_theme state while OperaThemeManager
 * reports a dark theme, so drawables that depend on state can switch. An optional thumb glyph from
 * an XML attribute is loaded before the first tint.
 */
package com.opera.android.custom_views;

import androidx.core.content.ContextCompat;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.opera.android.OperaThemeManager;
import com.opera.mini.nativc.R;

import unnamed.GlyphDrawables;
import unnamed.ProgressControl;

@SuppressLint("AppCompatCustomView")
public class SeekBar extends android.widget.SeekBar implements ProgressControl, OperaThemeManager.ThemeListener {

    /**
     * A theme for coloring SeekBar.
     */
    public enum ColorTheme {
        /**
         * Use accent color for the progress part.
         */
        ThemeAccent,

        /**
         * Use primary color for the progress part.
         */
        ThemePrimary
    };

    /**
     * Custom drawable state, merged in only while OperaThemeManager.isDarkTheme is true.
     */
    public static final int[] DARK_THEME_STATE = { R.attr.dark_theme };

    /**
     * Has no initializer, so a thumb recorded by setThumb during the superclass constructor is not
     * reset afterwards; applyTint needs this field to reach the thumb.
     */
    public Drawable thumbDrawable;
    public ColorTheme theme = ColorTheme.ThemeAccent;
    public boolean tintEnabled = true;

    public SeekBar(Context context) {
        this(context, null);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SeekBar);
        final int thumbId = a.getResourceId(R.styleable.SeekBar_seekBar_thumbId, 0);
        a.recycle();

        if (thumbId != 0) {
            // Goes through setThumb, so thumbDrawable is recorded before the first applyTint.
            setThumb(GlyphDrawables.loadDrawable(getContext(), thumbId));
        }

        applyTint();
    }

    @Override
    public void onThemeChanged() {
        // Refreshing the state re-runs onCreateDrawableState, which adds or drops the dark theme
        // state; the tint is reapplied so the theme colours are read again.
        refreshDrawableState();
        applyTint();
    }

    /**
     * Sets the color theme of this widget. Default is ThemeAccent.
     *
     * @param theme New color theme.
     */
    public void setTheme(ColorTheme theme) {
        if (theme == this.theme) {
            return;
        }

        this.theme = theme;
        applyTint();
    }

    public void setTintEnabled(boolean enabled) {
        if (enabled == this.tintEnabled) return;
        this.tintEnabled = enabled;
        applyTint();
    }

    public final void applyTint() {
        final int color;
        if (isEnabled()) {
            switch (theme) {
                case ThemeAccent: color = OperaThemeManager.colorAccent; break;
                case ThemePrimary: color = OperaThemeManager.colorPrimary; break;
                default: color = Color.RED;
            }
        } else {
            color = ContextCompat.getColor(getContext(), R.color.grey400);
        }

        final PorterDuff.Mode mode = PorterDuff.Mode.MULTIPLY;
        final PorterDuffColorFilter filter = new PorterDuffColorFilter(color, mode);

        if (thumbDrawable != null) {
            // mutate keeps the filter off other drawables that share the same constant state.
            // Turning tint off clears the filter on the thumb only.
            thumbDrawable.mutate().setColorFilter(tintEnabled ? filter : null);
        }

        // Expects the progress drawable to be a LayerDrawable with an android.R.id.progress layer;
        // only that layer is filtered, regardless of tintEnabled.
        if (getProgressDrawable() != null) {
            ((LayerDrawable) getProgressDrawable()).findDrawableByLayerId(android.R.id.progress)
                                 .mutate().setColorFilter(filter);
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        if (OperaThemeManager.isDarkTheme) {
            // Room for the extra state is reserved before calling super, because
            // mergeDrawableStates fills free slots of the array it receives.
            extraSpace += DARK_THEME_STATE.length;
        }
        final int[] drawableState = super.onCreateDrawableState(extraSpace);

        if (OperaThemeManager.isDarkTheme) {
            mergeDrawableStates(drawableState, DARK_THEME_STATE);
        }

        return drawableState;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Re-tints so the colour switches between the disabled grey and the theme colour with the
        // new state.
        applyTint();
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        thumbDrawable = thumb;
    }

}
