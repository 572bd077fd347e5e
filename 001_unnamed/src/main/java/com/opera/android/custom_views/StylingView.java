/*
 * A plain View that adds the dark_theme state bit to its drawable state whenever
 * OperaThemeManager.isDarkTheme is set, so state-list backgrounds can follow the theme.
 * onThemeChanged calls refreshDrawableState, which runs onCreateDrawableState again. That method
 * reserves one extra slot before the superclass allocates the array, then merges the bit into it.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.opera.android.OperaThemeManager;
import com.opera.mini.nativc.R;

public class StylingView extends View implements OperaThemeManager.ThemeListener {
    public static final int[] DARK_THEME_STATE = {R.attr.dark_theme};

    public StylingView(Context context) {
        this(context, null);
    }

    public StylingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StylingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onThemeChanged() {
        refreshDrawableState();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        if (OperaThemeManager.isDarkTheme) {
            extraSpace += DARK_THEME_STATE.length;
        }

        int[] drawableState = super.onCreateDrawableState(extraSpace);
        if (OperaThemeManager.isDarkTheme) {
            drawableState = mergeDrawableStates(drawableState, DARK_THEME_STATE);
        }
        return drawableState;
    }
}
