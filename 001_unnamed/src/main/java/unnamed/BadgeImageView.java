package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.opera.android.OperaThemeManager;
import com.opera.android.custom_views.StylingImageView;

/**
 * An image view that writes a short badge text in the middle of its drawable, in the drawable's
 * tint colour (without a tint, the theme's text colour). The text size is getBadgeTextScale() inches (of 160 dp).
 */
public abstract class BadgeImageView extends StylingImageView {
    public final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Rect textBounds = new Rect();

    public BadgeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        badgePaint.setTextAlign(Paint.Align.CENTER);
        badgePaint.setFakeBoldText(true);
    }

    public BadgeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        badgePaint.setTextAlign(Paint.Align.CENTER);
        badgePaint.setFakeBoldText(true);
    }

    public abstract String getBadgeText();

    public abstract float getBadgeTextScale();

    public abstract boolean shouldDrawBadgeText();

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        if (drawable == null || !shouldDrawBadgeText()) {
            return;
        }
        String text = getBadgeText();
        ColorStateList tint = drawableTint.tintState.tintList;
        badgePaint.setColor(tint != null
                ? tint.getColorForState(getDrawableState(), tint.getDefaultColor())
                : (OperaThemeManager.isDarkTheme ? Color.WHITE : Color.BLACK));
        badgePaint.setTextSize(DeviceUtils.dpToPx(getBadgeTextScale() * 160));
        badgePaint.getTextBounds(text, 0, text.length(), textBounds);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f - textBounds.exactCenterY();
        canvas.drawText(text, cx, cy, badgePaint);
    }
}
