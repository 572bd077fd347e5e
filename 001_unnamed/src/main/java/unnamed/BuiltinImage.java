package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Images the ad views draw without loading anything: a plain solid square each.
 */
public enum BuiltinImage {
    IMAGE_PLACEHOLDER(Color.LTGRAY);

    public final int color;
    public Bitmap bitmap;

    BuiltinImage(int color) {
        this.color = color;
    }

    public synchronized Bitmap getBitmap() {
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
        }
        return bitmap;
    }
}
