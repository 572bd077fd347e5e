package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.opera.android.custom_views.StylingImageButton;

/**
 * An image button that draws a count in its centre while isCountEnabled() holds. The count is
 * moved down by getBaselineShift() times the button's height (up when negative).
 */
public abstract class CountBadgeButton extends StylingImageButton {
    public final TextPaint countPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public CountBadgeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCountPaint();
    }

    public CountBadgeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCountPaint();
    }

    public final void initCountPaint() {
        countPaint.setTextAlign(Paint.Align.CENTER);
        countPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
        TypedValue value = new TypedValue();
        if (getContext().getTheme().resolveAttribute(android.R.attr.textColorPrimary, value, true)) {
            countPaint.setColor(value.resourceId != 0
                    ? getContext().getColor(value.resourceId) : value.data);
        }
    }

    public abstract String getCountText();

    public float getBaselineShift() {
        return 0f;
    }

    public boolean isCountEnabled() {
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isCountEnabled()) {
            return;
        }
        String text = getCountText();
        if (text == null || text.isEmpty()) {
            return;
        }
        float x = getWidth() / 2f;
        float y = getHeight() / 2f - (countPaint.ascent() + countPaint.descent()) / 2f
                + getBaselineShift() * getHeight();
        canvas.drawText(text, x, y, countPaint);
    }
}
