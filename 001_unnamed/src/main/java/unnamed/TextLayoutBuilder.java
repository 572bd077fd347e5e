/*
 * Builds a StaticLayout from text, a range, paint and width, with optional alignment, padding,
 * ellipsizing, maximum lines and line spacing. On API 23 and above it uses StaticLayout.Builder
 * and applies only the options that were set. Below API 23 it fills in defaults and uses either
 * the public constructor or StaticLayoutCompat when a maximum line count is needed.
 */
package unnamed;

import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

public class TextLayoutBuilder {

    /**
     * A null value in these boxed fields means "not set". On API 23 and above the platform default
     * then applies.
     */
    public Boolean includePad;
    public Integer ellipsizedWidth;
    public Integer maxLines;
    public TextUtils.TruncateAt ellipsize;
    public Layout.Alignment alignment;

    public float lineSpacingMultiplier = 1.0f;
    public float lineSpacingExtra = 0.0f;

    public final CharSequence text;
    public final int start;
    public final int end;
    public final TextPaint paint;
    public final int width;

    public TextLayoutBuilder(CharSequence text, int start, int end, TextPaint paint, int width) {
        this.text = text;
        this.start = start;
        this.end = end;
        this.paint = paint;
        this.width = width;
    }

    public static TextLayoutBuilder obtain(CharSequence text, int start, int end, TextPaint paint, int width) {
            return new TextLayoutBuilder(text, start, end, paint, width);
    }

    public static boolean isBuilderAvailable() {
        // Below API 23, the builder is available only if StaticLayoutCompat has a cached
        // constructor to use.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || StaticLayoutCompat.constructorCache.get() != null;
    }

    public StaticLayout build() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, start, end, paint, width);
            // setLineSpacing takes the extra spacing first and then the multiplier; the defaults
            // of 0 and 1.0 give normal spacing.
            builder.setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);
            if (alignment != null) builder.setAlignment(alignment);
            if (includePad != null) builder.setIncludePad(includePad);
            if (ellipsizedWidth != null)
                builder.setEllipsizedWidth(ellipsizedWidth);
            if (ellipsize != null) builder.setEllipsize(ellipsize);
            if (maxLines != null) builder.setMaxLines(maxLines);
            return builder.build();
        } else {
            // Before API 23 the defaults are given explicitly: padding included and ellipsized
            // width equal to the layout width.
            boolean pad = includePad == null || includePad;
            int ew = ellipsizedWidth == null ? width : ellipsizedWidth;
            // The public constructor has no max-lines parameter, so a line limit goes through
            // StaticLayoutCompat.
            if (maxLines != null)
                return StaticLayoutCompat.create(text, start, end, paint, width, alignment, lineSpacingMultiplier,
                        lineSpacingExtra, pad, ellipsize, ew, maxLines);
            else
                return new StaticLayout(text, start, end, paint, width, alignment, lineSpacingMultiplier,
                        lineSpacingExtra, pad, ellipsize, ew);
        }
    }

    /**
     * Returns this so calls can be chained before build().
     */
    public TextLayoutBuilder setIncludePad(boolean includePad) {
        this.includePad = includePad;
        return this;
    }
}
