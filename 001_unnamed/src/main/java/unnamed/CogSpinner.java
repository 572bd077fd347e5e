package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The turning cog of the pull-to-refresh view: a toothed ring drawn at the current angle.
 */
public class CogSpinner {
    public static final int TEETH = 8;

    public final Gear gear = new Gear();
    public float angle;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();

    public CogSpinner(Context context) {
        paint.setStyle(Paint.Style.STROKE);
    }

    public void reset() {
        angle = 0;
    }

    /**
     * Draws the cog in a width by height box at the origin, with the given alpha (0 to 255).
     */
    public void draw(Context context, Canvas canvas, int width, int height, int alpha) {
        float size = Math.min(width, height);
        float stroke = size / 8;
        paint.setColor(gear.color);
        paint.setAlpha(alpha);
        paint.setStrokeWidth(stroke);
        canvas.save();
        canvas.rotate(angle, width / 2f, height / 2f);
        bounds.set(width / 2f - size / 2 + stroke, height / 2f - size / 2 + stroke,
                width / 2f + size / 2 - stroke, height / 2f + size / 2 - stroke);
        canvas.drawOval(bounds, paint);
        for (int i = 0; i < TEETH; i++) {
            canvas.drawLine(width / 2f, bounds.top - stroke / 2, width / 2f, bounds.top + stroke / 2,
                    paint);
            canvas.rotate(360f / TEETH, width / 2f, height / 2f);
        }
        canvas.restore();
    }

    public static class Gear {
        public int color;
    }
}
