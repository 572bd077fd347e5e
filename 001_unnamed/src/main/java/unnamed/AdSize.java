package unnamed;

import android.content.Context;
import android.util.TypedValue;

/**
 * Stands in for the Google Mobile Ads banner size, in dp: SMALL is the 320x50 banner and LARGE the
 * 300x250 rectangle.
 */
public final class AdSize {
    public static final AdSize SMALL = new AdSize(320, 50);
    public static final AdSize LARGE = new AdSize(300, 250);

    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidthInPixels(Context context) {
        return toPixels(context, width);
    }

    public int getHeightInPixels(Context context) {
        return toPixels(context, height);
    }

    private static int toPixels(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
