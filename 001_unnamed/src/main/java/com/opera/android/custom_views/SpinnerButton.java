/*
 * A clickable, focusable text view styled as a spinner field, with an arrow glyph at the end and
 * an underline along the bottom. The line is thicker when focused or pressed and uses the error
 * colour while showError is set. onThemeChanged rebuilds the text colour list used for the
 * underline and the arrow's tint list; the constructor calls it once so both exist before the
 * first draw.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.opera.android.OperaThemeManager;
import com.opera.mini.nativc.R;

import unnamed.GlyphDrawables;
import unnamed.RoundedDrawHelper;
import unnamed.ThemeColors;

public class SpinnerButton extends StylingTextView implements OperaThemeManager.ThemeListener {

    public final int bottomMargin;
    public final int lineHeightNormal;
    public final int lineHeightActive;
    public final int errorColor;

    public boolean showError;
    /**
     * Read only to colour the underline; onDraw needs it set, which the constructor's theme call
     * ensures.
     */
    public ColorStateList textColor;

    public SpinnerButton(Context context) {
        this(context, null);
    }

    public SpinnerButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpinnerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setClickable(true);
        setFocusable(true);

        bottomMargin = getResources()
                .getDimensionPixelSize(R.dimen.edit_text_line_bottom_margin);
        lineHeightNormal = getResources()
                .getDimensionPixelSize(R.dimen.edit_text_line_height_normal);
        lineHeightActive = getResources()
                .getDimensionPixelSize(R.dimen.edit_text_line_height_active);
        errorColor = ContextCompat.getColor(getContext(),
                R.color.edit_text_form_error);

        onThemeChanged();

        setStartEndDrawables(null,
                GlyphDrawables.loadDrawable(getContext(), R.string.glyph_spinner_arrow));
    }

    @Override
    public void onThemeChanged() {
        refreshDrawableState();
        textColor = OperaThemeManager.getButtonTintList(getContext());
        // The normal colour is white_50 in the dark theme and black_38 otherwise, with the theme
        // accent as the second colour of the list.
        setDrawableTintList(ThemeColors.createPressedFocusedStateList(
                ContextCompat.getColor(getContext(),
                        OperaThemeManager.isDarkTheme ? R.color.white_50 : R.color.black_38),
                OperaThemeManager.colorAccent));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        boolean active = isFocused() || isPressed();

        int scrollX = getScrollX();
        // The line starts bottomMargin above the bottom edge and extends down by the current line
        // height.
        int lineTop = getHeight() - bottomMargin;
        int lineHeight = active ? lineHeightActive : lineHeightNormal;
        // Error colour overrides the state colour; otherwise the colour follows the current
        // drawable state, falling back to 0.
        int lineColor = showError ? errorColor :
                textColor.getColorForState(getDrawableState(), 0);

        // Adding scrollX keeps the line under the visible area when the text scrolls sideways; it
        // spans between the left and right padding.
        RoundedDrawHelper.fillRect(canvas, getPaddingLeft() + scrollX, lineTop,
                getWidth() + scrollX - getPaddingRight(), lineTop + lineHeight,
                lineColor);
    }

}
