/*
 * Describes a text appearance: size in pixels, state-dependent colors, typeface and line spacing.
 * apply and applyColor copy these values into a TextPaint. getSmallStyle builds a shared style on
 * first use and caches it in a static field.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.core.graphics.ColorUtils;

import androidx.core.content.ContextCompat;
import com.opera.mini.nativc.R;

/**
 * Text size, colors, typeface and the extra spacing between lines applied to text.
 */
public final class TextStyle {
    public final int textSize;
    public final ColorStateList colors;
    public final Typeface typeface;
    public final int lineSpacing;

    public TextStyle(int size, ColorStateList colors, Typeface face, int lineSpacing) {
        this.textSize = size;
        this.colors = colors;
        this.typeface = face;
        this.lineSpacing = lineSpacing;
    }

    public static TextStyle defaultStyle;
    public static TextStyle mediumStyle;
    public static TextStyle smallStyle;
    public static TextStyle largeStyle;
    public static TextStyle boldStyle;

    public static TextStyle getSmallStyle(Context context) {
        // The first call creates the style from that context's resources. Every later call returns
        // the cached instance and ignores its context.
        if (smallStyle == null) {
            int size = context.getResources()
                    .getDimensionPixelSize(R.dimen.news_small_font_size);
            ColorStateList colors = ContextCompat.getColorStateList(context,
                    R.color.theme_text_secondary);
            smallStyle = new TextStyle(size, colors, Typeface.SANS_SERIF, 0);
        }
        return smallStyle;
    }

    public void apply(TextPaint paint) {
        // setFlags replaces every existing paint flag with anti-aliasing alone.
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Only the flags, density, size and typeface are set here. Color is set separately through
        // applyColor, and lineSpacing is not applied to the paint.
        paint.density = DeviceUtils.density();
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
    }

    public void applyColor(TextPaint paint, int[] drawableState) {
        // When no color in the list matches the given drawable state, black is used.
        paint.setColor(colors.getColorForState(
                drawableState, Color.BLACK));
    }
}
