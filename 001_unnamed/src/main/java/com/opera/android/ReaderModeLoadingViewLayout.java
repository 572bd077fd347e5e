/*
 * Lays out three children found by id: the speed icon and the main icon side by side as one
 * centred row, with the container centred below them. The measured size is the wider of the row
 * and the container, and the icon height plus the container height. onThemeChanged tints the icon
 * with the current accent colour.
 */
package com.opera.android;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.opera.android.custom_views.StylingImageView;
import com.opera.mini.nativc.R;

public class ReaderModeLoadingViewLayout extends ViewGroup implements OperaThemeManager.ThemeListener {
    public StylingImageView icon;
    public View speedIcon;
    public View container;

    public ReaderModeLoadingViewLayout(Context context) {
        super(context);
    }

    public ReaderModeLoadingViewLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderModeLoadingViewLayout(final Context context, final AttributeSet attrs,
            final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onThemeChanged() {
        icon.setTintList(ColorStateList.valueOf(OperaThemeManager.colorAccent));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Children are looked up once here, so onMeasure, onLayout and onThemeChanged need all
        // three ids in the inflated layout.
        speedIcon = findViewById(R.id.icon_speed);
        icon = (StylingImageView) findViewById(com.leanplum.fcm.R.id.icon);
        container = findViewById(R.id.container);
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // The speed icon's height is not added, because onLayout centres it within the icon's
        // height.
        final int w = Math.max(icon.getMeasuredWidth() + speedIcon.getMeasuredWidth(),
                container.getMeasuredWidth());
        final int h = icon.getMeasuredHeight() + container.getMeasuredHeight();
        setMeasuredDimension(w, h);
    }

    public final void layoutChild(View child, int left, int top) {
        child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
    }

    @Override
    public void onLayout(final boolean changed, final int l, final int t, final int r,
            final int b) {
        // Example: width 200, icon 48x48, speed icon 24x24. The row starts at (200 - 48 - 24) / 2
        // = 64, so the speed icon sits at x 64, y (48 - 24) / 2 = 12, and the icon at x 88, y 0.
        layoutChild(speedIcon, (getWidth() - icon.getMeasuredWidth() - speedIcon.getMeasuredWidth()) / 2,
                (icon.getMeasuredHeight() - speedIcon.getMeasuredHeight()) / 2);
        layoutChild(icon, (getWidth() - icon.getMeasuredWidth() - speedIcon.getMeasuredWidth()) / 2
                        + speedIcon.getMeasuredWidth(), 0);
        // The container starts right below the icon row.
        layoutChild(container, (getWidth() - container.getMeasuredWidth()) / 2, icon.getMeasuredHeight());
    }

}
