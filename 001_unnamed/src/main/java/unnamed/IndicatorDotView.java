/*
 * Draws a filled, anti-aliased circle whose color shows selection: the theme's primary color when
 * selected, otherwise the speed-dial normal color. setSelected stores the flag, recolors the Paint
 * and invalidates the view. onThemeChanged replays the stored flag so that a new primary color
 * takes effect.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.core.content.ContextCompat;

import com.opera.android.OperaThemeManager;
import com.opera.android.custom_views.StylingImageView;
import com.opera.mini.nativc.R;

public class IndicatorDotView extends StylingImageView {

    public final int normalColor;
    public final Paint paint;
    public boolean selected;

    public IndicatorDotView(Context context) {
        super(context, null, 0);

        normalColor = ContextCompat.getColor(context, R.color.speed_dial_indicator_normal);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(normalColor);
    }

    @Override
    public void onThemeChanged() {
        refreshDrawableState();
        setSelected(selected);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The width sets both the center and the radius, so a view 12 px wide gets a circle of
        // radius 6 centered at (6, 6).
        float radius = getWidth() / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;

        if (this.selected) {
            paint.setColor(OperaThemeManager.colorPrimary);
        } else {
            paint.setColor(normalColor);
        }
        invalidate();
    }

}
