package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * The icons the ad player draws without resources: plain solid shapes, light for sound on and
 * dark for sound off.
 */
public enum IconAsset {
    VOLUME(Color.WHITE),
    MUTE(Color.DKGRAY);

    public final int color;

    IconAsset(int color) {
        this.color = color;
    }

    public Drawable create(Context context) {
        int size = Math.round(24 * context.getResources().getDisplayMetrics().density);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        drawable.setSize(size, size);
        return drawable;
    }
}
