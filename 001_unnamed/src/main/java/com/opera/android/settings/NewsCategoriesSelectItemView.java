/*
 * Pill-shaped text view for one news category that paints its own rounded background under the
 * text. When selected the pill is filled with the flat-button colour, otherwise it is white with
 * an outline, and a highlight is laid over it while pressed. The chosen flag set by choose() turns
 * the outline to the flat-button colour. On theme changes it also installs a text colour list:
 * white when selected, flat-button colour otherwise. The theme is applied on attach, and state
 * changes trigger a redraw.
 */
package com.opera.android.settings;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.opera.android.OperaThemeManager;
import com.opera.android.custom_views.StylingTextView;
import com.opera.mini.nativc.R;

import unnamed.ColorAlphaUtils;
import unnamed.DeviceUtils;
import unnamed.RoundedDrawHelper;
import unnamed.ThemeColors;

public class NewsCategoriesSelectItemView extends StylingTextView implements OperaThemeManager.ThemeListener {
    /**
     * Both values are read from resources once, when the view is constructed.
     */
    public final int borderColor = ContextCompat.getColor(getContext(), R.color.news_category_settings_item_border);
    public final int strokeWidth = getResources().getDimensionPixelSize(R.dimen.news_category_settings_item_stroke_width);
    public boolean chosen;

    public NewsCategoriesSelectItemView(Context context) {
        super(context);
    }

    public NewsCategoriesSelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsCategoriesSelectItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onThemeChanged() {
        refreshDrawableState();
        invalidate();
        // Text colours are replaced only for chosen items; others keep the colours they were
        // inflated with.
        if(chosen) setTextColor(createTextColor());
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws so pressed, selected and enabled changes show in the custom background.
        invalidate();
    }

    public void choose() {
        // Only sets the flag; the border uses it on the next draw, and the text colour changes on
        // the next theme change or attach.
        chosen = true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        onThemeChanged();
    }

    private ColorStateList createTextColor() {
        return new ColorStateList(
                new int[][]{ThemeColors.stateSelected, ThemeColors.stateEmpty},
                new int[]{ContextCompat.getColor(getContext(), R.color.white), OperaThemeManager.colorFlatButton}
        );

    }

    @Override
    public void onDraw(Canvas canvas) {
        final int saved = canvas.save();
        // Offsets the canvas by the scroll position so the background stays on the view's bounds
        // rather than moving with scrolled text.
        canvas.translate(getScrollX(), getScrollY());
        // Corner radius is half the smaller side, so a 200x60 view gets 30 px corners and fully
        // round ends.
        float round = Math.min(getWidth(), getHeight()) / 2f;
        int fill;
        if (isSelected()) {
            fill = OperaThemeManager.colorFlatButton;
        } else {
            fill = Color.WHITE;
        }
        int border = chosen ? OperaThemeManager.colorFlatButton : borderColor;
        // Full alpha when enabled, about half (0x88) when disabled.
        RoundedDrawHelper.fillRoundRect(canvas, 0, 0, getWidth(), getHeight(), round, ColorAlphaUtils.withAlpha(fill, isEnabled() ? 0xFF : 0x88));
        // The outline is skipped for selected items, which appear as a solid pill.
        if (!isSelected()) {
            RoundedDrawHelper.drawRoundRectWithBorder(canvas, 0, 0, getWidth(), getHeight(), round, border, strokeWidth, null);
        }
        if (isPressed()) {
            RoundedDrawHelper.fillRoundRect(canvas, 0, 0, getWidth(), getHeight(), round, DeviceUtils.getButtonHighlightColor(getContext(), fill));
        }
        // The canvas is restored before the text is drawn, so the text uses the normal scrolled
        // coordinates.
        canvas.restoreToCount(saved);
        super.onDraw(canvas);
    }
}
