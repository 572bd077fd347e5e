package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

/**
 * Drags a picture of a view, held at the point where it was touched.
 */
public class DragSourceImpl extends BitmapDragSource {

    public DragSourceImpl(View view, Point touch) {
        super(drawView(view), touch);
    }

    public static Bitmap drawView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
