/*
 * Resolves theme color attributes into plain colors, color state lists and disabled colors.
 * getDisabledColor first asks getThemeColorStateList for a stateful list and reads its disabled
 * state. Failing that, it scales the alpha of getThemeColor by the theme's disabledAlpha. Both
 * lookups write the attribute into the one static TEMP_ARRAY before obtaining styled attributes.
 */
package unnamed;

import androidx.appcompat.content.res.AppCompatResources;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.appcompat.content.res.AppCompatResources;

public class ColorStateUtils {

    /**
     * One TypedValue per thread, created on first use in getDisabledColor and reused on later
     * calls.
     */
    public static final ThreadLocal<TypedValue> TYPED_VALUE_CACHE = new ThreadLocal<>();

    /**
     * A negated attribute in a state set means that state is absent, so this matches the
     * not-enabled state.
     */
    public static final int[] STATE_DISABLED = new int[] { -android.R.attr.state_enabled };
    public static final int[] STATE_FOCUSED = new int[] { android.R.attr.state_focused };

    static {
        // Activated state set, built but never kept
        (new int[1])[0] = android.R.attr.state_activated;
    }

    public static final int[] STATE_PRESSED = new int[] { android.R.attr.state_pressed };
    public static final int[] STATE_CHECKED = new int[] { android.R.attr.state_checked };

    static {
        // Selected state set, built but never kept
        (new int[1])[0] = android.R.attr.state_selected;
    }

    public static final int[] STATE_EMPTY = {};

    public static int getDisabledColor(Context context, int colorAttr) {
        ColorStateList colorStateList = ColorStateUtils.getThemeColorStateList(context, colorAttr);
        if (colorStateList != null && colorStateList.isStateful()) {
            return colorStateList.getColorForState(STATE_DISABLED,
                    colorStateList.getDefaultColor());
        }

        TypedValue typedValue = TYPED_VALUE_CACHE.get();
        if (typedValue == null) {
            typedValue = new TypedValue();
            TYPED_VALUE_CACHE.set(typedValue);
        }

        // Passing true resolves references, so getFloat reads the final disabledAlpha value.
        context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, typedValue, true);
        float disabledAlpha = typedValue.getFloat();

        int baseColor = ColorStateUtils.getThemeColor(context, colorAttr);
        // Example: a base alpha of 255 with disabledAlpha 0.5 gives Math.round(127.5) = 128 as the
        // new alpha.
        return ColorAlphaUtils.withAlpha(baseColor, Math.round(Color.alpha(baseColor) * disabledAlpha));
    }

    public static final int[] TEMP_ARRAY = new int[1];

    public static int getThemeColor(Context context, int colorAttr) {
        TEMP_ARRAY[0] = colorAttr;
        TypedArray a = context.obtainStyledAttributes(null, TEMP_ARRAY);
        try {
            // A missing attribute yields 0, which is fully transparent black.
            return a.getColor(0, 0);
        } finally {
            // Recycling in finally releases the TypedArray even when reading the color throws.
            a.recycle();
        }
    }

    public static ColorStateList getThemeColorStateList(Context context, int colorAttr) {
        TEMP_ARRAY[0] = colorAttr;
        TypedArray a = context.obtainStyledAttributes(null, TEMP_ARRAY);
        try {
            // A resource reference is loaded through AppCompatResources first. If that gives no
            // list, or the attribute holds a plain color, the TypedArray builds the list itself.
            if (a.hasValue(0)) {
                int resId = a.getResourceId(0, 0);
                if (resId != 0) {
                    ColorStateList switchStateList = AppCompatResources.getColorStateList(context, resId);
                    if (switchStateList != null) {
                        return switchStateList;
                    }
                }
            }
            return a.getColorStateList(0);
        } finally {
            a.recycle();
        }
    }
}
