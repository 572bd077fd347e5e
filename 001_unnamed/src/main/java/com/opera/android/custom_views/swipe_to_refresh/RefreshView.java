package com.opera.android.custom_views.swipe_to_refresh;

import androidx.core.content.ContextCompat;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.opera.android.OperaThemeManager;
import com.opera.mini.nativc.R;

import unnamed.CogSpinner;
import unnamed.ColorAlphaUtils;
import unnamed.DeviceUtils;
import unnamed.Interpolators;

public class RefreshView extends View {

    // The vertical offset from the top, added to the view height.
    public int offset;

    // Top offsets (absolute) of the spinner at different pull distances
    public final int[] cogTops = new int[4];

    // Bottom offsets (absolute) of the background at different pull distances
    public final int[] cogBottoms = new int[4];

    // Offsets of the rounded bottom edge at different pull distances
    public final int[] curveDrops = new int[4];

    // The current pull distance. Its integer part selects one of four positions and the
    // fractional part interpolates towards the next one. Values of 4 or more are treated as 0.
    public float pullDistance;

    public final Rect textBounds = new Rect();
    public final Path wavePath = new Path();
    public CogSpinner cogs;
    public final Paint paint = new Paint();

    public final int cogsWidth = getResources().getDimensionPixelSize(
            R.dimen.pull_refresh_cogs_width);
    public final int cogsHeight = getResources().getDimensionPixelSize(
            R.dimen.pull_refresh_cogs_height);
    public final int shadowHeight = getResources().getDimensionPixelSize(
            R.dimen.pull_refresh_shadow_height);
    public final int textColor = ContextCompat.getColor(getContext(), R.color.white);

    public GradientDrawable shadow;

    public String text = "";
    public ValueAnimator textAnimator;
    public boolean privateTheme;

    public int themeColor;

    public RefreshView(Context context) {
        this(context, null);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        cogs = new CogSpinner(getContext());
        applyTheme();

        paint.setAntiAlias(true);
        paint.setTextSize(getResources().getDimension(R.dimen.pull_refresh_text_size));

        OperaThemeManager.setThemeListener(this, new ThemeListener());

        setVisibility(GONE);
    }

    /**
     * Ignoring this keeps callers from painting a rectangular background over the curved shape
     * drawn in onDraw.
     */
    @Override
    public void setBackgroundColor(int color) {
        // This view handles its background manually
    }

    public int getViewHeight() {
        return getResources().getDimensionPixelSize(R.dimen.pull_refresh_view_height);
    }

    public void setSpinnerAngle(float angle) {
        cogs.angle = angle;
        invalidate();
    }

    /** Sets the vertical offset from the top of the screen. */
    public void setOffset(int offset) {
        this.offset = offset;
        // This needs layout params to exist already, so the view must be attached to a parent
        // before this is called.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = getViewHeight() + this.offset;
        setLayoutParams(params);
    }

    /** Sets the text shown below the spinner. */
    public void setText(String text) {
        setText(text, 0);
    }

    /**
     * Sets the text shown below the spinner.
     * Fades the text in over the given duration, if it is positive.
     */
    public void setText(String text, int duration) {
        setTextWithFade(text, duration, 0);
    }

    /**
     * Sets the text shown below the spinner. Fades the text in if the duration or the
     * start delay is positive.
     */
    public void setTextWithFade(String text, int duration, int startDelay) {
        // Equal text leaves any running fade untouched. A null argument is stored as the empty
        // string, which is never drawn.
        if (this.text.equals(text)) {
            return;
        }
        this.text = text != null ? text : "";
        invalidate();

        // Without a fade, any running animator is cancelled, so onDraw draws the new text at full
        // alpha right away.
        if (duration > 0 || startDelay > 0) {
            textAnimator = ValueAnimator.ofInt(0, 255);
            textAnimator.setInterpolator(Interpolators.FADE_IN);
            textAnimator.setDuration(duration);
            textAnimator.setStartDelay(startDelay);
            textAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    invalidate();
                }
            });
            textAnimator.start();
        } else if (textAnimator != null) {
            textAnimator.cancel();
            textAnimator = null;
        }
    }

    /** If true, the refresh view uses the private browsing color. */
    public void setPrivateTheme(boolean privateTheme) {
        if (this.privateTheme != privateTheme) {
            this.privateTheme = privateTheme;
            applyTheme();
        }
    }

    public float getSpinnerAngle() {
        return cogs.angle;
    }

    /** Sets how far the view is pulled; the view is hidden when this is not positive. */
    public void setPullDistance(float pullDistance) {
        // Values of 4 or more wrap to 0, which hides the view; this keeps onDraw's integer part
        // inside the four-entry arrays.
        this.pullDistance = pullDistance >= 4 ? 0 : pullDistance;
        if (this.pullDistance > 0) {
            setVisibility(VISIBLE);
            invalidate();
        } else {
            setVisibility(GONE);
        }
    }

    public float getPullDistance() {
        return pullDistance;
    }

    /** Resets the spinner to its fully pulled angle. */
    public void resetSpinner() {
        cogs.reset();
        cogs.angle = 270;
    }

    public final void applyTheme() {
        themeColor = privateTheme
                ? ContextCompat.getColor(getContext(), R.color.ab_bg_private)
                : DeviceUtils.alphaBlend(OperaThemeManager.colorPrimary, Color.argb(31, 0, 0, 0));

        // The shadow and the spinner color are rebuilt from themeColor, so this runs on every
        // theme or private-mode change.
        shadow = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{
                        ColorAlphaUtils.withAlpha(themeColor, 128),
                        ColorAlphaUtils.withAlpha(themeColor, 0)
                });
        cogs.gear.color = themeColor;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();

        // Nothing is drawn while the view is not pulled; setPullDistance also hides it then.
        if (pullDistance <= 0) {
            return;
        }

        // Truncation selects the current position; pullDistance is kept in (0, 4) by
        // setPullDistance, so position is always 0 to 3 here. For example, 1.25 gives position = 1, progress
        // 0.25 and nextPosition = 2.
        int position = (int) pullDistance;
        float progress = pullDistance - position;
        // Four positions form a ring, so progress from position 3 interpolates back towards
        // position 0 rather than indexing past the end of the arrays.
        int nextPosition = (position + 1) % 4;

        int backgroundTop = (int) DeviceUtils.mapRange(cogBottoms[position], cogBottoms[nextPosition], progress);
        int curveDrop = (int) DeviceUtils.mapRange(curveDrops[position], curveDrops[nextPosition], progress);

        // Background
        Path p = wavePath;
        p.reset();
        p.moveTo(0, 0);
        p.lineTo(0, backgroundTop);

        // The bottom edge curves with its control point at the horizontal center.
        if (curveDrop == 0) {
            p.lineTo(width, backgroundTop);
        } else {
            p.quadTo(width / 2, curveDrop + backgroundTop, width, backgroundTop);
        }

        p.lineTo(width, 0);
        p.close();

        paint.setColor(themeColor);
        canvas.drawPath(p, paint);

        // Cogs
        if (pullDistance <= 1) {
            cogs.reset();
            // Up to the first position the spinner turns with the pull, up to three quarters of a
            // turn: a pull of 1 gives 270 degrees, which matches the angle set by resetSpinner.
            cogs.angle = pullDistance * 0.75f * 360;
        }

        int centerX = width / 2;
        int left = centerX - cogsWidth / 2;
        int top = (int) DeviceUtils.mapRange(cogTops[position], cogTops[nextPosition], progress);
        int bottom = top + cogsHeight;

        canvas.save();
        canvas.translate(left, top);
        // The spinner is fully opaque only at exactly position 1 and drawn at 153 of 255 alpha
        // otherwise.
        cogs.draw(getContext(), canvas, cogsWidth, cogsHeight, pullDistance == 1f ? 255 : 153);
        canvas.restore();

        // Text
        if (!TextUtils.isEmpty(text)) {
            int textAlpha = 255;
            if (textAnimator != null) {
                Object animatedValue = textAnimator.getAnimatedValue();
                textAlpha = animatedValue != null ? (Integer) animatedValue : 0;
                // Once the fade has finished, the animator is dropped so later frames draw the
                // text at full alpha without querying it.
                if (!textAnimator.isStarted()) {
                    textAnimator = null;
                }
            }
            paint.setColor(ColorAlphaUtils.withAlpha(textColor, textAlpha));
            paint.getTextBounds(text, 0, text.length(), textBounds);
            float textCenterX = (width - textBounds.width()) / 2.f;
            // Subtracting textBounds.top, which is negative above the baseline, vertically centers
            // the text on the spinner's bottom edge, plus one pixel.
            float textCenterY =
                    bottom - textBounds.top - textBounds.height() / 2.f + 1f;
            canvas.drawText(text, textCenterX, textCenterY, paint);
        }

        // Shadow
        if (pullDistance > .15f && pullDistance < 3.75f) {
            shadow.setBounds(
                    (int) (width / 4f),
                    offset,
                    (int) (width * 3 / 4f),
                    offset + shadowHeight);
            shadow.draw(canvas);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Resources res = getResources();
        int fullBottom = offset + res.getDimensionPixelSize(
                R.dimen.pull_refresh_view_fully_pulled_base_height);

        // Each index is one pull position, and all values are absolute y coordinates that include
        // offset. Position 0 places the spinner a full view height above offset with no curve;
        // position 1 is fully pulled with the deepest curve; position 2 overshoots upward with the
        // curve bending the other way; position 3 is the resting spot.
        int idx = 0;
        cogTops[idx] = offset - getViewHeight();
        cogBottoms[idx] = offset;
        curveDrops[idx] = 0;

        idx++;
        cogTops[idx] = offset;
        cogBottoms[idx] = fullBottom;
        curveDrops[idx] = res.getDimensionPixelSize(R.dimen.pull_refresh_view_curve_max_drop);

        idx++;
        cogTops[idx] = offset - res.getDimensionPixelSize(R.dimen.pull_refresh_cogs_overshoot);
        cogBottoms[idx] = fullBottom - res.getDimensionPixelSize(
                R.dimen.pull_refresh_view_overshoot);
        curveDrops[idx] = -res.getDimensionPixelSize(R.dimen.pull_refresh_curve_overshoot);

        idx++;
        cogTops[idx] = offset - res.getDimensionPixelSize(R.dimen.pull_refresh_view_rest_offset);
        cogBottoms[idx] = fullBottom;
        curveDrops[idx] = 0;
    }

    public class ThemeListener extends OperaThemeManager.ViewThemeListener {

        public ThemeListener() {
            super(RefreshView.this);
        }

        @Override
        public void onViewThemeChanged(View view) {
            applyTheme();
        }
    }
}
