/*
 * Centered drawable item whose drawable is a sync glyph loaded once in the constructor and
 * returned by every getDrawable call.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.opera.mini.nativc.R;

public class SpeedDialSyncItem extends CenteredDrawableBase {
    public final Drawable icon;

    public SpeedDialSyncItem(Context context) {
        super(context);
        icon = GlyphDrawables.loadDrawable(context, R.string.glyph_speed_dial_sync_button);
    }

    @Override
    public Drawable getDrawable() {
        return icon;
    }
}
