/*
 * Draws an animated bar chart of daily compression history, one bar per day, with labels from
 * string resources below the bars and 50% and 100% labels in a side gutter. loadHistory fills the
 * bar list from CompressionStats, and each Bar starts its own height and fade-in animators. onDraw
 * reads those animators' fractions and keeps calling invalidate while any of them runs, so drawing
 * is what drives the animation. The label layouts are built once in the constructor, and their
 * sizes set the margins used on each draw. Single-column mode mirrors the bar order and moves the
 * percent labels to the left.
 */
package com.opera.android.datasavings;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.content.ContextCompat;

import com.opera.android.OperaThemeManager;
import com.opera.android.browser.CompressionStats;
import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DeviceUtils;
import unnamed.SigmoidInterpolator;

public class DataHistoryView extends View {

    /**
     * Shared by every bar's height animator.
     */
    public static final Interpolator BAR_INTERPOLATOR = new SigmoidInterpolator();

    public final Paint paint = new Paint();
    public final List<Bar> bars = new ArrayList<>();

    // Theme colors
    public final int themeColor = OperaThemeManager.colorAccent;
    public final int savedColor = ContextCompat.getColor(getContext(), R.color.data_savings_saved);
    public final int labelColor = ContextCompat.getColor(getContext(), R.color.data_savings_label);

    public final StaticLayout previousLabel;
    public final StaticLayout todayLabel;
    public final StaticLayout halfPercentLabel;
    public final StaticLayout fullPercentLabel;

    public final int barColor;
    public final int labelMargin;

    public DataHistoryView(Context context) {
        this(context, null);
    }

    public DataHistoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DataHistoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        barColor = savedColor;

        TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(getResources()
                .getDimensionPixelSize(R.dimen.data_savings_bar_label));

        labelMargin = getResources()
                .getDimensionPixelSize(R.dimen.data_savings_history_view_label_margin);
        previousLabel = createLayout(getResources()
                .getString(R.string.data_savings_bars_previous), textPaint);
        todayLabel = createLayout(getResources()
                .getString(R.string.data_savings_bars_today), textPaint);
        halfPercentLabel = createLayout(getResources()
                .getString(R.string.data_savings_percentage, 50), textPaint);
        fullPercentLabel = createLayout(getResources()
                .getString(R.string.data_savings_percentage, 100), textPaint);
    }

    /**
     * Sizes the layout to the text's desired width, rounded up, so each label lays out on one line
     * and getWidth reports the space it needs.
     */
    public StaticLayout createLayout(String text, TextPaint textPaint) {
        int width = (int) Math.ceil(
                Layout.getDesiredWidth(text, textPaint));
        return new StaticLayout(
                text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.f, 0.f, true);
    }

    /**
     * Rebuilds the bars from the newest max days. The loop reads stats backwards, so bar 0 holds
     * stats.get(max - 1) and the last bar holds stats.get(0), which onDraw labels as today. The
     * list must hold at least max entries, or get throws. Height delays shrink by 20 ms per bar
     * from left to right: with max 7, bar 0 waits 470 ms and bar 6 waits 350 ms.
     */
    public void loadHistory(int max) {
        bars.clear();

        List<CompressionStats.DayStats> stats = CompressionStats.getHistory(max);
        for (int i = 0; i < max; i++) {
            CompressionStats.DayStats dayStats = stats.get(max - i - 1);
            // The total is at least the compressed count, so saved / total never exceeds 1 and the
            // split point stays inside the bar.
            Bar bar = new Bar(
                    dayStats.compressedBytes,
                    Math.max(dayStats.uncompressedBytes, dayStats.compressedBytes),
                    350 + (max - 1 - i) * 20L, 250, 200, 150);
            bars.add(bar);
        }

        invalidate();
    }

    public final void drawLayout(Canvas canvas, StaticLayout layout, int color, float x, float y) {
        canvas.save();
        canvas.translate(x, y);
        layout.getPaint().setColor(color);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int numBars = bars.size();
        if (numBars == 0) {
            return;
        }

        // The width of the 100% label plus labelMargin is reserved as a gutter on both sides, and
        // its height is reserved above the bars. Example: a 700 px chart area with 7 bars gives
        // barWidth 100, barMargin 20 and a drawn width of 60.
        int labelWidth = fullPercentLabel.getWidth();
        int rightLabelWidth = labelWidth + labelMargin;
        int topLabelHeight = fullPercentLabel.getHeight();
        int viewWidth = getWidth() - 2 * rightLabelWidth;
        int viewHeight = getHeight() - topLabelHeight;
        float barWidth = (float) viewWidth / numBars;
        int barHeight = viewHeight - previousLabel.getHeight();
        int barMargin = (int) (barWidth * 0.2f);

        canvas.save();
        // Shifting down by the top label height leaves room for the 100% label, which is drawn
        // centered on y = 0.
        canvas.translate(0, topLabelHeight);
        boolean singleColumn = DeviceUtils.isSingleColumn(this);
        for (int i = 0; i < numBars; i++) {
            int x = (int) (i * barWidth);
            // In single-column mode the order is mirrored, so the last bar (today) is drawn at the
            // left.
            int j = singleColumn ? (numBars - i - 1) : i;

            Bar bar = bars.get(j);
            int left = x + rightLabelWidth + barMargin;
            int width = (int) barWidth - 2 * barMargin;
            // The saved part grows up from the bottom as the height animation runs
            float top = barHeight
                    - ((bar.total > 0)
                            ? (1.f
                                    - (float) bar.saved / bar.total)
                                    * (barHeight * bar.heightAnimator.getAnimatedFraction())
                            : 0);
            float bottom = barHeight;

            // With saved 300, total 1000, barHeight 200 and a finished height animation, top is
            // 200 - 0.7 * 200 = 60: the theme color fills 0 to 60 and the saved color fills 60 to
            // 200. A zero total leaves top at barHeight, so the whole bar uses the theme color.
            paint.setColor(bar.fadeColor(themeColor));
            canvas.drawRect(left, 0, left + width, top, paint);
            paint.setColor(bar.fadeColor(savedColor));
            canvas.drawRect(left, top, left + width, bottom, paint);

            // The animators have no update listener, so this invalidate is what schedules the next
            // frame while any bar is still animating.
            if (bar.heightAnimator.isStarted() || bar.heightAnimator.isRunning()
                    || bar.colorAnimator.isStarted() || bar.colorAnimator.isRunning()) {
                invalidate();
            }
        }

        // Centers the label under today's bar, which is at the left end in single-column mode,
        // then clamps it inside the view. Example: barWidth 100, 7 bars, label width 40 and gutter
        // 50 give 50 + 600 - 20 + 50 = 680.
        int todayLabelLeft = DeviceUtils.clampInt(
                // X position of the center of today's bar
                Math.round(barWidth / 2 + (singleColumn ? 0 : numBars - 1) * barWidth
                        // Minus half of the label width
                        - todayLabel.getWidth() / 2) +
                        // Plus the left margin
                        rightLabelWidth, 0, getWidth() - todayLabel.getWidth());
        int previousLabelLeft = (viewWidth - previousLabel.getWidth()) / 2 + rightLabelWidth;
        drawLayout(canvas, todayLabel, barColor, todayLabelLeft, barHeight);
        drawLayout(canvas, previousLabel, labelColor, previousLabelLeft, barHeight);

        // The edges sit labelMargin outside the outer bars. In single-column mode the percent
        // labels are right-aligned against the left edge; otherwise they start at the right edge.
        int leftEdge = rightLabelWidth + barMargin - labelMargin;
        int rightEdge = getWidth() - rightLabelWidth - barMargin + labelMargin;
        drawLayout(canvas, fullPercentLabel, barColor,
                singleColumn ? leftEdge - fullPercentLabel.getWidth() : rightEdge,
                -fullPercentLabel.getHeight() / 2);
        // Placed at half the bar height, since a bar's top marks 100%.
        drawLayout(canvas, halfPercentLabel, barColor,
                singleColumn ? leftEdge - halfPercentLabel.getWidth() : rightEdge,
                (barHeight - halfPercentLabel.getHeight()) / 2);
        canvas.restore();
    }

    /**
     * Holds one day's byte counts and two animators, both started on construction, that onDraw
     * samples for the split height and the fade.
     */
    public class Bar {
        public final long saved;
        public final long total;
        public final ValueAnimator heightAnimator;
        public final ValueAnimator colorAnimator;

        public Bar(long saved, long total, long heightStartDelay, long heightDuration, long colorStartDelay, long colorAnimDuration) {
            this.saved = saved;
            this.total = total;
            heightAnimator = ValueAnimator.ofFloat(0, 1.f);
            heightAnimator.setInterpolator(BAR_INTERPOLATOR);
            heightAnimator.setStartDelay(heightStartDelay);
            heightAnimator.setDuration(heightDuration);
            heightAnimator.start();

            colorAnimator = ValueAnimator.ofFloat(0, 1f);
            colorAnimator.setInterpolator(null);
            colorAnimator.setStartDelay(colorStartDelay);
            colorAnimator.setDuration(colorAnimDuration);
            colorAnimator.start();
        }

        /**
         * Scales only the alpha by the color animation's fraction. With a null interpolator that
         * fraction is linear, so alpha goes from 0 to the color's own alpha over the duration.
         */
        public int fadeColor(int color) {
            float animFraction = colorAnimator.getAnimatedFraction();
            return Color.argb((int) (Color.alpha(color) * animFraction),
                    Color.red(color), Color.green(color), Color.blue(color));
        }
    }
}
