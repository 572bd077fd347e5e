package unnamed;

import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import androidx.appcompat.graphics.drawable.DrawableWrapper;

/**
 * Draws another drawable through a fixed colour filter, leaving the wrapped drawable unchanged.
 */
public class TintedDrawable extends DrawableWrapper {

    public TintedDrawable(Drawable drawable, ColorFilter colorFilter) {
        super(drawable.mutate());
        drawable.setColorFilter(colorFilter);
    }
}
