/*
 * Image view that shows rounded corners by painting over them after the image is drawn. A corner
 * radius from the imageCornerRadius attribute turns this on. The view then fills everything
 * outside a rounded rectangle of its full size with the background color, which comes from a
 * ColorDrawable background and is white otherwise. The background setters refresh that color.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.opera.android.R;

public class RoundedCornersImageView extends AppCompatImageView {

    public final Paint paint = new Paint();
    public final Path clipPath = new Path();
    public final RectF clipBounds = new RectF(0, 0, 0, 0);
    /**
     * Stays null when the view is built without attributes, which turns off the corner painting.
     */
    public Float cornerRadius = null;
    public int backgroundColor = Color.WHITE;

    public RoundedCornersImageView(Context context) {
        this(context, null);
    }

    public RoundedCornersImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedCornersImageView(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);

        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.RoundedCornersImageView);
            // A missing attribute gives 0, which also turns it off.
            cornerRadius = ta.getDimension(R.styleable.RoundedCornersImageView_imageCornerRadius, 0);
            ta.recycle();
        }

        // if there is no corner radius, save a bit of effort and skip styling
        if (!hasCornerRadius()) {
            return;
        }

        backgroundColor = readBackgroundColor();

        // The paint and path are set up only when a radius exists; onDraw checks the same
        // condition before using them.
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        // Path.reset() keeps the fill type, so setting it once here covers every later rebuild in
        // onDraw.
        clipPath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    public final int readBackgroundColor() {
        Drawable background = getBackground();

        if (background instanceof ColorDrawable) {
            return ((ColorDrawable) background).getColor();
        }
        return Color.WHITE; // fallback
    }

    public final boolean hasCornerRadius() {
        return cornerRadius != null && cornerRadius > 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The corner fill is drawn after super.onDraw, so it lies on top of the image.
        super.onDraw(canvas);

        if (!hasCornerRadius()) {
            return;
        }

        // Rebuilt on every draw from the current size, so size changes need no separate handling.
        clipBounds.set(0, 0, getWidth(), getHeight());

        paint.setColor(backgroundColor);

        // the inverse fill paints the corners outside the rounded rectangle
        clipPath.reset();
        clipPath.addRoundRect(clipBounds, cornerRadius, cornerRadius, Path.Direction.CCW);
        canvas.drawPath(clipPath, paint);
    }

    // updates background color on view background change
    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        backgroundColor = readBackgroundColor();
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // Reads the color back through readBackgroundColor instead of using color directly, so
        // both setters follow the same ColorDrawable rule.
        backgroundColor = readBackgroundColor();
    }
}
