/*
 * Derives a ColorStateList from a base one by resolving the base color for a fixed set of state
 * combinations. On Lollipop and later each resolved color has its alpha doubled (capped at 255),
 * and the result has just two entries, selected and default. Earlier versions get a ten-entry list
 * covering the selected, pressed, hovered and focused combinations.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.StateSet;

public class StateListColors {
    public static final boolean hasLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    /**
     * These arrays serve both as lookups into the source list and as the states of the list that
     * is built.
     */
    public static final int[] PRESSED_STATE = {android.R.attr.state_pressed};

    public static final int[] HOVERED_FOCUSED_STATE = {
        android.R.attr.state_hovered, android.R.attr.state_focused
    };

    public static final int[] FOCUSED_STATE = {android.R.attr.state_focused};
    public static final int[] HOVERED_STATE = {android.R.attr.state_hovered};

    public static final int[] SELECTED_PRESSED_STATE =
        {android.R.attr.state_selected, android.R.attr.state_pressed};

    public static final int[] SELECTED_HOVERED_FOCUSED_STATE = {
        android.R.attr.state_selected, android.R.attr.state_hovered, android.R.attr.state_focused
    };

    public static final int[] SELECTED_FOCUSED_STATE =
        {android.R.attr.state_selected, android.R.attr.state_focused};

    public static final int[] SELECTED_HOVERED_STATE =
        {android.R.attr.state_selected, android.R.attr.state_hovered};

    public static final int[] SELECTED_STATE = {android.R.attr.state_selected};

    public static int resolveColor(ColorStateList colorStateList, int[] states) {
        // A null list resolves to 0 for every state.
        int colorBase = 0;
        if (colorStateList != null) {
            colorBase = colorStateList.getColorForState(states, colorStateList.getDefaultColor());
        }
        if (hasLollipop) {
            // Alpha 0x40 becomes 0x80, while 0x90 would give 288 and is capped at 255.
            int alpha = Math.min(2 * Color.alpha(colorBase), 255);
            return ColorAlphaUtils.withAlpha(colorBase, alpha);
        }
        return colorBase;
    }

    public static ColorStateList createColorStateList(ColorStateList colorStateList) {
        if (hasLollipop) {
            // Selected views get the selected-and-pressed color, and everything else gets the
            // pressed color.
            return new ColorStateList(new int[][] {
                SELECTED_STATE,
                StateSet.NOTHING
            }, new int[] {
                resolveColor(colorStateList, SELECTED_PRESSED_STATE),
                resolveColor(colorStateList, PRESSED_STATE)
            });
        }
        // Entries are matched first to last, so combined states come before their single parts;
        // plain selected and the catch-all map to 0.
        return new ColorStateList(new int[][] {
            SELECTED_PRESSED_STATE,
            SELECTED_HOVERED_FOCUSED_STATE,
            SELECTED_FOCUSED_STATE,
            SELECTED_HOVERED_STATE,
            SELECTED_STATE,
            PRESSED_STATE,
            HOVERED_FOCUSED_STATE,
            FOCUSED_STATE,
            HOVERED_STATE,
            StateSet.NOTHING
        }, new int[] {
            resolveColor(colorStateList, SELECTED_PRESSED_STATE),
            resolveColor(colorStateList, SELECTED_HOVERED_FOCUSED_STATE),
            resolveColor(colorStateList, SELECTED_FOCUSED_STATE),
            resolveColor(colorStateList, SELECTED_HOVERED_STATE),
            0,
            resolveColor(colorStateList, PRESSED_STATE),
            resolveColor(colorStateList, HOVERED_FOCUSED_STATE),
            resolveColor(colorStateList, FOCUSED_STATE),
            resolveColor(colorStateList, HOVERED_STATE),
            0
        });
    }
}
