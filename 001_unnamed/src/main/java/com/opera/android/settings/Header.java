/*
 * Settings section header text whose colour follows the theme: the accent colour on a dark theme,
 * the primary colour otherwise. It is applied once in the constructor and again on each theme
 * change callback.
 */
package com.opera.android.settings;

import android.content.Context;
import android.util.AttributeSet;

import com.opera.android.OperaThemeManager;
import com.opera.android.custom_views.StylingTextView;

public class Header extends StylingTextView implements OperaThemeManager.ThemeListener {
    public Header(Context context) {
        this(context, null);
    }

    public Header(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Header(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onThemeChanged();
    }

    @Override
    public void onThemeChanged() {
        refreshDrawableState();
        setTextColor(OperaThemeManager.isDarkTheme ? OperaThemeManager.colorAccent : OperaThemeManager.colorPrimary);
    }
}
