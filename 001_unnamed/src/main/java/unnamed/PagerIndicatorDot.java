package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.opera.mini.nativc.R;

/**
 * One dot of the speed dial pager's indicator: filled for the page shown, faint for the others.
 */
public class PagerIndicatorDot extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PagerIndicatorDot(Context context) {
        super(context);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(getResources().getColor(isSelected()
                ? R.color.favorite_grid_pager_indicator_selected
                : R.color.favorite_grid_pager_indicator_normal, null));
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
