/*
 * Draws a translucent overlay over the whole list except the row at highlightPosition. The overlay
 * fades in or out over 350 ms, counted from animStartTime, and the list's width can be capped.
 * dispatchDraw reads highlightPosition, animStartTime and fadeIn on every frame, so all three must
 * be set before the redraw that starts a fade. While disabled, the list intercepts every touch, so
 * its rows never receive one.
 */
package com.opera.android.startup.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.opera.android.custom_views.FadingListView;

import unnamed.OnboardingAnimations;

public class LanguageListView extends FadingListView {
    public Paint highlightPaint = new Paint();
    /**
     * -1 means no overlay is drawn. dispatchDraw sets it back to -1 once a fade-out has finished.
     */
    public int highlightPosition = -1;
    /**
     * It is compared with SystemClock.uptimeMillis, so it must come from that same clock.
     */
    public long animStartTime;
    public boolean fadeIn;
    /**
     * Zero turns off the width cap in onMeasure.
     */
    public int maxWidth;

    public LanguageListView(Context context) {
        super(context);
        highlightPaint.setColor(0xFFFFFF);
    }

    public LanguageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        highlightPaint.setColor(0xFFFFFF);
    }

    public LanguageListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        highlightPaint.setColor(0xFFFFFF);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (highlightPosition == -1) return;

        long currentTime = SystemClock.uptimeMillis();
        long delta = currentTime - animStartTime;

        // Example: a delta of 175 ms gives a raw progress of 0.5. At 350 ms or later, progress is
        // pinned to 1 and the redraw loop stops.
        boolean animate = delta < 350L;

        float progress;

        if (animate) {
            progress = delta / 350.0f;
        } else {
            progress = 1.0f;
        }

        progress = OnboardingAnimations.INTERPOLATOR.getInterpolation(progress);

        // The overlay peaks at alpha 204 out of 255. A fade-out at full progress gives alpha 0.
        int alpha = fadeIn
                ? (int) (progress * 204.0f)
                : (int) ((1.0f - progress) * 204.0f);

        highlightPaint.setAlpha(alpha);

        View selectedView = null;
        int firstVisible = getFirstVisiblePosition();
        int lastVisible = getLastVisiblePosition();

        if (highlightPosition >= firstVisible && highlightPosition <= lastVisible) {
            selectedView = getChildAt(highlightPosition - firstVisible);
        }

        // If the highlighted row is scrolled off screen, the whole list is covered. Otherwise two
        // rectangles, one above and one below, leave that row uncovered.
        if (selectedView == null) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), highlightPaint);
        } else {
            canvas.drawRect(0, 0, getWidth(), selectedView.getTop(), highlightPaint);
            canvas.drawRect(0, selectedView.getBottom(), getWidth(), getHeight(), highlightPaint);
        }

        // While the fade is running, invalidate schedules the next frame. A finished fade-out
        // clears highlightPosition, so later draws skip the overlay.
        if (animate) {
            invalidate();
        } else if (!fadeIn) {
            highlightPosition = -1;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: maxWidth 300, 16 px padding on each side and a 400 px parent give an EXACTLY
        // spec of 332. The mode becomes EXACTLY whatever mode the parent asked for.
        if (maxWidth != 0) {
            int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
            int constrainedDesiredWidth = maxWidth + this.getPaddingLeft();
            constrainedDesiredWidth += this.getPaddingRight();
            desiredWidth = Math.min(desiredWidth, constrainedDesiredWidth);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(desiredWidth, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
