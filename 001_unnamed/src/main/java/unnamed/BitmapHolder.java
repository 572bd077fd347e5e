/*
 * Holds a bitmap with two text labels; the constructor stores only the two strings and leaves
 * bitmap null for the caller to set.
 */
package unnamed;

import android.graphics.Bitmap;

public class BitmapHolder {
    public Bitmap bitmap;
    public final String primaryText;
    public final String secondaryText;

    public BitmapHolder(int width, int height, String primaryText, String secondaryText, String extraText) {
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }
}
