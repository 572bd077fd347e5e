package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * The icons the ad player and its web overlay draw without resources: plain solid shapes, light
 * for sound on and the toolbar, dark for sound off and the toolbar buttons.
 */
public enum IconAsset {
    VOLUME(Color.WHITE),
    MUTE(Color.DKGRAY),
    BACKGROUND(Color.LTGRAY),
    LEFT_ARROW(Color.DKGRAY),
    RIGHT_ARROW(Color.DKGRAY),
    REFRESH(Color.DKGRAY),
    CLOSE(Color.DKGRAY);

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
