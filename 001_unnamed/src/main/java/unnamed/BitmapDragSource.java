package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * A drag image: the bitmap drawn under the finger, the point of it the finger holds, and a tint
 * for the drop target it is over.
 */
public class BitmapDragSource implements DragSource {
    public final Bitmap bitmap;
    public final Point touchOffset;
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public BitmapDragSource(Bitmap bitmap, Point touchOffset) {
        this.bitmap = bitmap;
        this.touchOffset = touchOffset;
        // Drawn half transparent, as the settle animation starts from.
        paint.setAlpha(128);
    }

    public int getBitmapWidth() {
        return bitmap.getWidth();
    }

    /** Puts the bitmap's size into size and the held point into offset. */
    public void getMetrics(Point size, Point offset) {
        size.set(bitmap.getWidth(), bitmap.getHeight());
        offset.set(touchOffset.x, touchOffset.y);
    }

    public void setHighlight(ContentTransition.Highlight highlight) {
        switch (highlight) {
            case RED:
                paint.setColorFilter(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP));
                break;
            case BLUE:
                paint.setColorFilter(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP));
                break;
            default:
                paint.setColorFilter(null);
                break;
        }
    }
}
