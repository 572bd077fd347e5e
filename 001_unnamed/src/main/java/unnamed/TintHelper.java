/*
 * Tints a view's drawables from one ColorStateList. A TintState holds the list, the last applied
 * color and a MULTIPLY color filter, and a fixed-size array caches the drawable last applied to
 * each slot. applyDrawable works out the color for the view's drawable state and reapplies the
 * filter only when the color or the drawable has changed. setTintList and refreshTint update the
 * state and invalidate the view when updateState reports true.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public final class TintHelper {
    public final View view;
    public final TintState tintState;
    /**
     * One slot per drawable index, with slot 0 used for the background; an index at or past the
     * length given to the constructor throws ArrayIndexOutOfBoundsException in applyDrawable.
     */
    public final Drawable[] drawables;

    public TintHelper(View view, int length) {
        this.view = view;
        this.tintState = new TintState();
        this.drawables = new Drawable[length];
    }

    public void clearDrawables() {
        for (int i = 0; i < drawables.length; i++) {
            drawables[i] = null;
        }
    }

    public void setTintList(ColorStateList tintList) {
        TintState state = tintState;
        int[] drawableState = view.getDrawableState();
        state.tintList = tintList;
        if (state.updateState(drawableState)) {
            view.invalidate();
        }
    }

    public void loadFromAttributes(TypedArray a, int index) {
        TintState state = tintState;
        state.clear();
        state.tintList = a.getColorStateList(index);
    }

    public void setBackgroundDrawable(Drawable originalDrawable) {
        if (originalDrawable != null) {
            applyDrawable(view.getDrawableState(), 0, originalDrawable);
        }
    }

    public void setDrawable(Drawable originalDrawable, int index) {
        if (originalDrawable != null) {
            applyDrawable(view.getDrawableState(), index, originalDrawable);
        }
    }

    /**
     * Without a tint list the drawable is stored untouched; on a color change oldDrawable is set
     * to null, so the new filter is applied even to the drawable already cached.
     */
    public final void applyDrawable(int[] drawableState, int index, Drawable originalDrawable) {
        Drawable[] drawables = this.drawables;
        TintState state = tintState;
        Drawable oldDrawable = drawables[index];
        Drawable newDrawable = originalDrawable;
        if (state.tintList != null) {
            int color = state.colorForState(drawableState);
            if (color != state.lastColor) {
                state.lastColor = color;
                // Opaque white under MULTIPLY leaves pixels unchanged, so no filter is created
                // when none existed.
                if (state.colorFilter == null && color == Color.WHITE) {
                    state.colorFilter = null;
                } else {
                    state.colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
                }
                oldDrawable = null;
            }
            if (originalDrawable != oldDrawable) {
                // mutate gives the drawable its own state, so the filter does not spread to other
                // drawables loaded from the same resource.
                newDrawable.mutate();
                if (newDrawable instanceof ColorDrawable
                        && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    ((ColorDrawable)newDrawable).setColor(color);
                } else {
                    newDrawable.setColorFilter(state.colorFilter);
                }
            }
        }
        // Stored even when untinted, so the next call can tell whether the drawable has changed.
        drawables[index] = newDrawable;
    }

    /**
     * After this, the next applyDrawable with a nonzero color rebuilds the filter and reapplies
     * it; a resolved color of 0 matches lastColor and keeps the previous filter, which is still
     * applied because the slots are empty.
     */
    public void reset() {
        tintState.lastColor = 0;
        clearDrawables();
        view.invalidate();
    }

    public void refreshTint() {
        if (tintState.updateState(view.getDrawableState())) {
            view.invalidate();
        }
    }
}
