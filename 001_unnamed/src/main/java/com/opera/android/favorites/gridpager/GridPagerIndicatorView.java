/*
 * Shows a horizontally centred row of page-indicator dots, one per page, with the dot at the
 * selected index marked. setPageCount rebuilds all the dots and hides the row for one page or
 * fewer. setSelectedIndex only moves the selection among the existing dots.
 */
package com.opera.android.favorites.gridpager;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.PagerIndicatorDot;

public class GridPagerIndicatorView extends LinearLayout {

    public final List<View> indicators = new ArrayList<>(0);
    public final int indicatorSize;
    public final int indicatorMargin;
    public int selectedIndex;

    public GridPagerIndicatorView(Context context) {
        this(context, null);
    }

    public GridPagerIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridPagerIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);

        Resources res = context.getResources();
        indicatorSize = res.getDimensionPixelOffset(R.dimen.favorite_grid_pager_indicator_width);
        indicatorMargin = res.getDimensionPixelOffset(R.dimen.favorite_grid_pager_indicator_margin);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setPageCount(int pageCount) {
        if (pageCount <= 1) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }

        indicators.clear();
        removeAllViews();

        // Keeps the selection on an existing page, e.g. index 4 with 3 pages becomes 2; with 0
        // pages it becomes −1 and no dot is selected.
        if (selectedIndex >= pageCount) {
            selectedIndex = pageCount - 1;
        }

        for (int i = 0; i < pageCount; i++) {
            PagerIndicatorDot view = new PagerIndicatorDot(getContext());
            // Each dot is a square of the indicator size with the same margin on all four sides.
            LayoutParams params = new LayoutParams(indicatorSize, indicatorSize);
            params.setMargins(indicatorMargin, indicatorMargin, indicatorMargin, indicatorMargin);
            addView(view, params);
            indicators.add(view);

            if (i == selectedIndex) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        }
    }

    public void setSelectedIndex(int index) {
        int size = indicators.size();
        // Indices out of range are ignored and leave the selection as it was.
        if (index >= size || index < 0) {
            return;
        }
        selectedIndex = index;
        for (int i = 0; i < size; i++) {
            indicators.get(i).setSelected(i == selectedIndex);
        }
    }
}
