/*
 * Draws a row of page-indicator dots for a ViewPager. setViewPager attaches a listener and calls
 * updatePages, which copies the adapter's page count and current item into the fields that
 * onMeasure and onDraw read. Each page selection runs updatePages again through the inner
 * listener. Width depends on the page count, so a count change requests a new layout, while a page
 * change alone only redraws.
 */
package com.opera.android.news.offline.onboarding;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.opera.mini.nativc.R;

import unnamed.DeviceUtils;

public class OnboardingIndicatorView extends View {

    public static final int DOT_SIZE = (int) DeviceUtils.dpToPx(6f);
    /**
     * Integer division, so an odd DOT_SIZE such as 9 gives a radius of 4.
     */
    public static final int DOT_RADIUS = DOT_SIZE / 2;
    public static final int DOT_SPACING = (int) DeviceUtils.dpToPx(8f);

    public final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final PageChangeListener pageListener = new PageChangeListener();

    public int pageCount;
    public int currentPage;

    public ViewPager viewPager;

    public OnboardingIndicatorView(Context ctx) {
        super(ctx);
        initPaints();
    }

    public OnboardingIndicatorView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        initPaints();
    }

    public OnboardingIndicatorView(Context ctx, AttributeSet attrs, int defStyleAttr) {
        super(ctx, attrs, defStyleAttr);
        initPaints();
    }

    public static void refreshIndicator(OnboardingIndicatorView indicator) {
        indicator.updatePages();
    }

    /**
     * Unhooks the listener from any previous pager first so the old pager stops driving this view;
     * passing null detaches it and clears the dots.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }

        this.viewPager = viewPager;

        if (this.viewPager != null) {
            this.viewPager.addOnPageChangeListener(pageListener);
        }

        updatePages();
    }

    public final void initPaints() {
        Context ctx = getContext();
        int color = ContextCompat.getColor(ctx, R.color.theme_red_primary_dark);

        inactivePaint.setColor(color);
        // 0x4d is 77 of 255, so the faded dots use the same colour at roughly 30% opacity.
        inactivePaint.setAlpha(0x4d);

        activePaint.setColor(color);
    }

    public final void updatePages() {
        int pageCount = 0;

        if (viewPager == null) {
            this.pageCount = 0;
            currentPage = 0;
        } else {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null) {
                pageCount = adapter.getCount();
            }

            // Only a count change alters the measured width, so layout is requested just then;
            // invalidate below runs on every call because the current page may have moved.
            if (pageCount != this.pageCount) {
                this.pageCount = pageCount;
                requestLayout();
            }

            currentPage = viewPager.getCurrentItem();
        }

        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (pageCount == 0) {
            return;
        }

        int contentWidth = getContentWidth();

        // Centres the dot row and shifts it by one radius so x is the first dot's centre. Example:
        // DOT_SIZE 12, DOT_SPACING 16 and 3 pages give a content width of 68; in a 100px view x =
        // (100 - 68 + 12) / 2 = 22, dots sit at 22, 50 and 78, and the row spans 16 to 84.
        int x = (getWidth() - contentWidth + DOT_SIZE) / 2;
        int y = getHeight() / 2;

        int save = canvas.save();

        canvas.translate(x, y);

        for (int i = 0; i < pageCount; ++i) {
            // Only dots after currentPage are faded, so with currentPage 1 of 3 pages dots 0 and 1
            // are solid and dot 2 is faded.
            canvas.drawCircle((DOT_SPACING + DOT_SIZE) * i, 0, DOT_RADIUS, i > currentPage ? inactivePaint : activePaint);
        }

        canvas.restoreToCount(save);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expectedWidth = getPaddingLeft() + getContentWidth() + getPaddingRight();
        int expectedHeight = getPaddingTop() + DOT_SIZE + getPaddingBottom();

        setMeasuredDimension(
                resolveMeasuredSize(expectedWidth, widthMeasureSpec),
                resolveMeasuredSize(expectedHeight, heightMeasureSpec));
    }

    public final int getContentWidth() {
        // n dots plus n-1 gaps; zero pages gives 0 rather than a negative width of -DOT_SPACING.
        return pageCount == 0 ? 0 : pageCount * DOT_SIZE + (pageCount - 1) * DOT_SPACING;
    }

    /**
     * EXACTLY returns the parent's size, AT_MOST clamps the wanted size to the limit, and
     * UNSPECIFIED returns the wanted size unchanged.
     */
    public final int resolveMeasuredSize(int expectedSize, int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            return size;
        } else if (mode == MeasureSpec.AT_MOST) {
            return Math.min(expectedSize, size);
        } else {
            return expectedSize;
        }
    }

    /**
     * Only onPageSelected is overridden, so the dots change when a page becomes selected, not
     * while a swipe is scrolling.
     */
    public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            refreshIndicator(OnboardingIndicatorView.this);
        }
    }
}
