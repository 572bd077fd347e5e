package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.DrawableUtils;
import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.appcompat.widget.TintInfo;

/** Loads drawables through appcompat's resource manager, the same one AppCompatResources uses. */
public final class DrawableTinter {
    private static final DrawableTinter INSTANCE = new DrawableTinter();

    public static DrawableTinter get() {
        return INSTANCE;
    }

    // The manager's "only if known" lookup is not public: every drawable the manager loads counts as known.
    public Drawable getDrawable(Context context, int resId, boolean failIfNotKnown) {
        return ResourceManagerInternal.get().getDrawable(context, resId);
    }

    // appcompat's own fix only applies to vector drawables on API 21; nothing is needed above it.
    public static void fixDrawable(Drawable drawable) {
    }

    /**
     * Applies the tint list and mode for the given state as a colour filter (SRC_IN when only a
     * list is set); with neither set the filter is cleared.
     */
    public static void tint(Drawable drawable, TintInfo tint, int[] state) {
        if (DrawableUtils.canSafelyMutateDrawable(drawable) && drawable.mutate() != drawable) {
            return;
        }
        if (tint.mHasTintList || tint.mHasTintMode) {
            ColorStateList list = tint.mHasTintList ? tint.mTintList : null;
            PorterDuff.Mode mode = tint.mHasTintMode ? tint.mTintMode : PorterDuff.Mode.SRC_IN;
            drawable.setColorFilter(list == null || mode == null ? null
                    : ResourceManagerInternal.getPorterDuffColorFilter(list.getColorForState(state, Color.TRANSPARENT), mode));
        } else {
            drawable.clearColorFilter();
        }
    }

    // TintInfo's own clear() is not public.
    public static void clear(TintInfo tint) {
        tint.mTintList = null;
        tint.mHasTintList = false;
        tint.mTintMode = null;
        tint.mHasTintMode = false;
    }
}
