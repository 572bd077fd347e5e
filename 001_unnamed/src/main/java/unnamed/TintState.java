package unnamed;

import android.content.res.ColorStateList;
import android.graphics.ColorFilter;

/**
 * The tint list of a TintHelper and the colour and filter last resolved from it.
 */
public final class TintState {
    public ColorStateList tintList;
    public int lastColor;
    public ColorFilter colorFilter;

    public void clear() {
        tintList = null;
        lastColor = 0;
        colorFilter = null;
    }

    /**
     * Opaque white (-1) stands for no tint, as it leaves pixels unchanged under MULTIPLY.
     */
    public int colorForState(int[] drawableState) {
        return tintList == null ? -1 : tintList.getColorForState(drawableState, -1);
    }

    /**
     * True when the colour for the new state differs from the last applied one.
     */
    public boolean updateState(int[] drawableState) {
        return tintList != null && colorForState(drawableState) != lastColor;
    }
}
