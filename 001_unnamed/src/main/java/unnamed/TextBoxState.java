package unnamed;

import android.graphics.Paint;

/**
 * The page's form field that the overlay text box edits: its box in page coordinates and the
 * paint of its text. fontScale is the text size as a share of the box height, so the overlay's
 * text keeps the page's size at any zoom.
 */
public class TextBoxState {
    public final Paint paint;
    public final int x;
    public final int y;
    public final int width;
    public final int height;
    public final float fontScale;

    public TextBoxState(Paint paint, int x, int y, int width, int height) {
        this.paint = paint;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.fontScale = paint != null && height > 0 ? paint.getTextSize() / height : 1f;
    }
}
