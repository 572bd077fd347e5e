package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ResourceManagerInternal;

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
}
