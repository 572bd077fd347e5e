package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * The buttons of the ad video player, each drawn as a plain round shade; the pressed close button
 * is darker.
 */
public enum ButtonIcon {
    MRAID_CLOSE(0x99000000),
    MRAID_CLOSE_PRESSED(0xCC000000),
    FULL_SCREEN(0x99000000),
    MUTE(0x99000000),
    VIDEO_PAUSE(0x99000000);

    public final int color;

    ButtonIcon(int color) {
        this.color = color;
    }

    public Drawable load(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }
}
