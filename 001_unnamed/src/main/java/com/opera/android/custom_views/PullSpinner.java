/*
 * Draws a pull-to-refresh spinner whose circle slides down and whose arc and arrow grow as
 * overscroll is fed in, then spins while loading. Scroll goes through consumePendingScroll and
 * updatePull into applyPullDistance, which moves the painter bounds via updateOffsets and sets
 * progress. Mode changes go through transitionTo and animateTo, which start ValueAnimators; their
 * updates feed back into applyPullDistance or setProgress, and onAnimationEnd settles into the
 * resolved mode. onLayout must position the shared SpinnerPainter before updateOffsets shifts it,
 * and a TabEventListener registered on the EventBus while attached calls resetPull on tab events.
 */
package com.opera.android.custom_views;

import androidx.core.content.ContextCompat;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.core.content.ContextCompat;

import com.opera.android.browser.TabActivatedEvent;
import com.opera.android.browser.TabLoadingStateChangedEvent;
import com.opera.android.browser.TabNavigatedEvent;
import com.opera.android.browser.TabVisibleUrlChanged;
import com.opera.mini.nativc.R;

import unnamed.BarVisibilityController;
import unnamed.BrowserTab;
import unnamed.BuilderUtil;
import unnamed.DeviceUtils;
import unnamed.EventBus;
import unnamed.Timed;

public class PullSpinner extends View implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    /**
     * MODE_RETURN_TO_PULL and MODE_RETURN_TO_LOADING are animated in-between modes that
     * getResolvedMode maps to MODE_DEFAULT and MODE_LOADING; transitionTo rewrites a request for
     * MODE_FINISHING to MODE_RETURN_TO_PULL.
     */
    private static final int MODE_DEFAULT = 0;
    private static final int MODE_PULLING = 1;
    private static final int MODE_LOADING = 2;
    private static final int MODE_FINISHING = 3;
    private static final int MODE_RETURN_TO_PULL = 4;
    private static final int MODE_RETURN_TO_LOADING = 5;

    /**
     * Base period for the loading speeds in onDraw: rotation gains 0.18 * 360 = 64.8 degrees per
     * lap and the sweep 0.72 of its cycle, so one full sweep cycle takes about 1389 ms.
     */
    private static final int DURATION_LOADING_LAP = 1000; // milliseconds
    private static final int DURATION_FINISHING = 250; // milliseconds

    /**
     * Stroke width is size * strokeRatio; the arc circle spans insetRatio of size. For size 48:
     * stroke 3 px, inset (1 - 0.525) * 24 = 11.4 px per side, arc diameter 25.2 px.
     */
    public float strokeRatio = 1f / 16f;
    public float insetRatio = 0.525f;

    /**
     * Arrow head width is percentage * 3 * strokeWidth, so 9 px at full progress with a 3 px
     * stroke.
     */
    private static final float PERCENT_ARROW_HEAD_TO_STROKE = 3f;

    /**
     * Extra start-angle travel in the second half of a loading sweep, and also the angle margin
     * SweepTracker.advance uses around baseAngle.
     */
    private static final float BETWEEN_LOADERS_ANGLE = 18;
    /**
     * Loading arc length as a fraction of the circle, eased between 0.05 (18 degrees) and 0.75
     * (270 degrees).
     */
    private static final float LOADER_MIN_SIZE = 0.05f;
    private static final float LOADER_MAX_SIZE = 0.75f;
    /**
     * Start-angle travel during the first half of a loading sweep.
     */
    private static final float START_LOADERS_ANGLE = 90;
    /**
     * How close the sweep position must be to thresholdFraction to count as matching.
     */
    private static final float SWEEP_EPSILON = 0.05f;

    public boolean showArrow = true;

    /**
     * Spinner diameter in pixels, from the default dimension unless an XML attribute overrides it.
     */
    public int size;

    /**
     * Added to angleForProgress for the resting rotation; also the target angle SweepTracker
     * checks against.
     */
    public float baseAngle;

    /**
     * currentOffset is the vertical shift already applied to the painter bounds, and baseOffset
     * the resting shift set by setState; updateOffsets moves the bounds by the difference to the
     * new value.
     */
    public int currentOffset;
    public int baseOffset;

    /**
     * maxPullDistance is the pull in pixels at which progress reaches 1; pendingScroll accumulates
     * overscroll held back while pulling and becomes the pull distance.
     */
    public int pullDistance;
    public int maxPullDistance;
    public int pendingScroll;

    public int mode = MODE_DEFAULT;
    /**
     * pullDistance / maxPullDistance, which may exceed 1; getClampedProgress caps it for drawing
     * and alpha.
     */
    public float progress;

    /**
     * Pixels of vertical travel per pixel of pull, set by applyStateWithOffsets.
     */
    public float offsetScale;

    public final SpinnerPainter painter = new SpinnerPainter();

    /**
     * When true, onDraw paints a shadow disc and a background disc behind the arc.
     */
    public boolean showBackground;

    /**
     * onDraw uses the time since lastFrameTime to advance rotation while animating.
     */
    public long lastFrameTime;
    public float rotation;

    /**
     * mainAnimator drives pull distance or progress during return modes; fadeAnimator shrinks the
     * arrow from 1 to 0 when loading starts from a non-fading state. onAnimationEnd listens to
     * both.
     */
    public ValueAnimator mainAnimator;
    public ValueAnimator fadeAnimator;

    //  loading animation
    public float arcFraction = LOADER_MAX_SIZE;
    /**
     * True once a return to loading has started; onDraw then spins and redraws every frame.
     */
    public boolean animating;
    /**
     * Sweep position where loading starts and where SweepTracker looks for alignment.
     */
    public float thresholdFraction = 0.5f;

    /**
     * FADING keeps the spinner in place with alpha following progress; HIDING slides it in through
     * offsets at full alpha; STATIC centres it, keeps alpha 1, ignores animator values and skips
     * some tab events.
     */
    public enum SpinnerState {
        FADING,
        HIDING,
        STATIC
    }

    //  loading animation
    public float sweepProgress;
    /**
     * When true, onDraw asks sweepTracker each loading frame whether to finish; animateTo clears
     * it for any mode except MODE_LOADING.
     */
    public boolean trackingSweep;

    /**
     * Null until setState is first called; setProgress treats null like a non-static state.
     */
    public SpinnerState state;

    public final SweepTracker sweepTracker = new SweepTracker();
    public final TabEventListener tabListener = new TabEventListener();

    /**
     * Each constructor loads the default size and colours before readAttributes, so XML attributes
     * can override them; readAttributes also leaves the view invisible.
     */
    public PullSpinner(Context context) {
        super(context);

        this.size = getResources().getDimensionPixelSize(R.dimen.pull_refresh_default_size);

        painter.backgroundColor = ContextCompat.getColor(getContext(), R.color.pull_refresh_bg);
        painter.barColor = ContextCompat.getColor(getContext(), R.color.pull_refresh_bar);
        painter.shadowColor = ContextCompat.getColor(getContext(), R.color.pull_refresh_shadow);

        readAttributes(context, null);
    }

    public PullSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.size = getResources().getDimensionPixelSize(R.dimen.pull_refresh_default_size);

        painter.backgroundColor = ContextCompat.getColor(getContext(), R.color.pull_refresh_bg);
        painter.barColor = ContextCompat.getColor(getContext(), R.color.pull_refresh_bar);
        painter.shadowColor = ContextCompat.getColor(getContext(), R.color.pull_refresh_shadow);

        readAttributes(context, attrs);
    }

    public PullSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.size = getResources().getDimensionPixelSize(R.dimen.pull_refresh_default_size);

        painter.backgroundColor = ContextCompat.getColor(getContext(), R.color.pull_refresh_bg);
        painter.barColor = ContextCompat.getColor(getContext(), R.color.pull_refresh_bar);
        painter.shadowColor = ContextCompat.getColor(getContext(), R.color.pull_refresh_shadow);

        readAttributes(context, attrs);
    }

    /**
     * Only the upper bound is capped; negative progress passes through unchanged.
     */
    public final float getClampedProgress() {
        return Math.min(1, progress);
    }

    /**
     * Only while pulling is scroll held back. A negative amount is added to pendingScroll and
     * nothing is passed on; a positive amount first pays back pendingScroll and only the rest is
     * returned. Example: pendingScroll 30, amount 50 returns 20 and leaves 0; amount -10 returns 0
     * and leaves 40. In other modes, negative amounts are dropped and positive ones returned as
     * they are.
     */
    public int consumePendingScroll(int pullAmount) {
        int consumeAmount = 0;
        if (this.mode == MODE_PULLING) {
            if (pullAmount <= 0) {
                this.pendingScroll -= pullAmount;
                pullAmount = 0;
            } else {
                if (this.pendingScroll > 0) {
                    int actualConsume = Math.min(pullAmount, this.pendingScroll);
                    pullAmount -= actualConsume;
                    this.pendingScroll -= actualConsume;
                }
            }

            consumeAmount += pullAmount;
            // The remaining pendingScroll becomes the pull distance, so the spinner follows the
            // held-back scroll.
            updatePull(this.pendingScroll);
        } else {
            consumeAmount = Math.max(0,pullAmount);
        }
        return consumeAmount;
    }

    public int consumeScrollRange(int offset, int consumed) {
        // Only the unconsumed part goes through the pull logic, and the already-consumed part is
        // added back; offset 50 with consumed 20 runs consumePendingScroll(30) + 20.
        return consumePendingScroll(offset - consumed) + consumed;
    }

    //sets the visible progress of the spinner, 0f or less hiding it and 1.0f or more
    //being the fully-pulled state.
    public void setProgress(float percentage) {
        // In default mode the spinner is kept hidden, unless it is static; a null state also
        // forces 0.
        if (this.mode == MODE_DEFAULT && this.state != SpinnerState.STATIC) {
            percentage = 0;
        }
        // Returning early skips the visibility change and redraw when nothing changed.
        if (progress == percentage) {
          return;
        }

        this.progress = percentage;
        if (progress <= 0f) {
          setVisibility(View.INVISIBLE);
        } else {
          setVisibility(View.VISIBLE);
          invalidate();
        }

        // Only during return animations of a fading spinner does alpha track progress; setState
        // sets alpha otherwise.
        if (this.state == SpinnerState.FADING &&
            (this.mode == MODE_RETURN_TO_LOADING || this.mode == MODE_RETURN_TO_PULL)) {
          setAlpha(getClampedProgress());
        }

    }

    /**
     * Each attribute falls back to the field's current value, so the resource defaults set in the
     * constructors stay when an attribute is absent.
     */
    public final void readAttributes(Context context, AttributeSet attrs) {
        // apply app styles first
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs,
                    com.opera.android.R.styleable.PullSpinner);

            // Track and fill colours default to 0, which makes drawStroke and drawFill skip
            // drawing.
            painter.trackColor = array.getColor(com.opera.android.R.styleable.PullSpinner_pullSpinner_painterTrackColor,
                    painter.trackColor);
            painter.fillColor = array.getColor(com.opera.android.R.styleable.PullSpinner_pullSpinner_painterFillColor,
                    painter.fillColor);
            painter.barColor = array.getColor(com.opera.android.R.styleable.PullSpinner_pullSpinner_painterBarColor,
                    painter.barColor);

            size = array.getDimensionPixelSize(com.opera.android.R.styleable.PullSpinner_pullSpinner_size,
                    size);

            baseAngle = array.getFloat(com.opera.android.R.styleable.PullSpinner_pullSpinner_baseAngle,
                    baseAngle);

            arcFraction = array.getFloat(com.opera.android.R.styleable.PullSpinner_pullSpinner_arcFraction,
                    arcFraction);

            thresholdFraction = array.getFloat(com.opera.android.R.styleable.PullSpinner_pullSpinner_thresholdFraction,
                    thresholdFraction);

            showArrow = array.getBoolean(com.opera.android.R.styleable.PullSpinner_pullSpinner_showArrow,
                    showArrow);

            strokeRatio = array.getFloat(com.opera.android.R.styleable.PullSpinner_pullSpinner_strokeRatio, strokeRatio);

            insetRatio = array.getFloat(com.opera.android.R.styleable.PullSpinner_pullSpinner_insetRatio, insetRatio);
            array.recycle();
        }

        // Starts hidden with progress 0; setWillNotDraw(false) is needed so onDraw runs.
        setVisibility(View.INVISIBLE);
        setWillNotDraw(false);

        progress = 0;
    }

    public final void setState(SpinnerState spinnerState, int offset) {
         // A new base offset immediately shifts the painter bounds through updateOffsets.
         if (offset != baseOffset) {
           baseOffset = offset;
           updateOffsets();
         }

        this.state = spinnerState;
        // Only a fading spinner takes its alpha from progress; hiding and static spinners are
        // fully opaque.
        setAlpha(state == SpinnerState.HIDING || state == SpinnerState.STATIC ?
            1 : getClampedProgress());
    }

    public void setTab(BrowserTab tab) {
        // Remembers the tab and its current URL, which the listener uses to filter events.
        tabListener.setTab(tab);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Outside the layout preview, tab events are received only while attached; the listener is
        // unregistered before super.onDetachedFromWindow.
        if (!isInEditMode())
          EventBus.register(tabListener);
    }

    @Override
    public void onDetachedFromWindow() {
        if (!isInEditMode())
          EventBus.unregister(tabListener);

        super.onDetachedFromWindow();
    }

    public void showStatic(boolean useShadow) {
        // Static state at offset 0 with progress 1 shows a centred, complete spinner; STATIC must
        // be set before setProgress so the progress is not forced to 0.
        this.setState(SpinnerState.STATIC, 0);
        this.showBackground = useShadow;
        this.setProgress(1);
        setVisibility(View.VISIBLE);
    }

    /**
     * Maps in-between modes to the mode they settle into, so callers treat a return animation like
     * its end state.
     */
    public final int getResolvedMode() {
        switch (mode) {
            case MODE_RETURN_TO_PULL:
                return MODE_DEFAULT;
            case MODE_RETURN_TO_LOADING:
                return MODE_LOADING;
            default:
                return mode;
        }
    }

    /**
     * EXACTLY specs pass through; AT_MOST takes the smaller of the limit and the default (limit
     * 40, default 56 gives 40); UNSPECIFIED takes the default. The result is always an exact spec
     * for super.onMeasure.
     */
    public final int measureDimension(int measureSpec, int defaultSize) {
        final int mode = MeasureSpec.getMode(measureSpec);
        int result = defaultSize;

        if (mode != MeasureSpec.EXACTLY) {
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(MeasureSpec.getSize(measureSpec), defaultSize);
            }

            return MeasureSpec.makeMeasureSpec(result, MeasureSpec.EXACTLY);
        } else {
            return measureSpec;
        }
    }

    // Set the color of bar
    public void setBarColor(int color) {
        this.painter.barColor = color;
        invalidate();
    }

    public void resetPull() {
        // Nothing to reset when already at or returning to default; otherwise finishing becomes an
        // animated return to pull.
        if (getResolvedMode() == MODE_DEFAULT) {
            return;
        }

        transitionTo(MODE_FINISHING);
    }

    public void updatePull(int distance) {
        // Pull distance only changes in pulling mode; other modes ignore it.
        switch (mode) {
            case MODE_PULLING:
                applyPullDistance(distance);
                break;
        }
    }

    public void applyStateWithOffsets(int offset, int availableSpace) {
        // nextState is always HIDING here, so showBackground is true, the spinner starts one size
        // above offset, and the FADING branch is never taken.
        SpinnerState nextState = SpinnerState.HIDING;
        int extraOverscroll = (int) (DeviceUtils.ydpi() * 1f);

        // maxPullDistance is the smaller of half the space left beyond the spinner and the
        // DeviceUtils.ydpi() value. hiddenDistance is how far the spinner travels at full pull.
        // Example: space 1000, size 100, ydpi 400 gives max 400, hidden 50 + 100 = 150, offset
        // reduced by 100, offsetScale 0.375.
        int maxPullDistance = Math.min((availableSpace - size) / 2, extraOverscroll);
        int hiddenDistance = Math.min(availableSpace - size, size / 2);
        this.showBackground = nextState != SpinnerState.STATIC;

        if (nextState == SpinnerState.HIDING) {
            offset -= this.size;
            hiddenDistance += this.size;
        }

        if (nextState == SpinnerState.FADING) {
            offset += hiddenDistance;
        } else {
            this.maxPullDistance = maxPullDistance;
            this.offsetScale = hiddenDistance/(float)maxPullDistance;
        }

        setState(nextState,offset);
    }

    public final void applyPullDistance(int pullDistance) {
        this.pullDistance = pullDistance;
        updateOffsets();
        // Negative pulls give 0, and a zero maximum gives 0 instead of dividing; pull 200 of 400
        // gives 0.5.
        float progress = maxPullDistance != 0 ? Math.max(0, pullDistance / (float) maxPullDistance) : 0;
        setProgress(progress);
    }

    public boolean isFullyPulled() {
        return mode == MODE_PULLING && progress >= 1;
    }

    public void hide() {
        this.showStatic(false);
    }

    public void transitionTo(int mode) {
        // While loading, or returning to loading, only a finishing request is accepted.
        if (getResolvedMode() == MODE_LOADING && mode != MODE_FINISHING) {
            return;
        }

        if (this.mode == mode) {
            return;
        }

        // DEFAULT and FINISHING both become the animated return to pull, and LOADING the animated
        // return to loading; PULLING passes through unchanged.
        if (mode == MODE_DEFAULT) {
            mode = MODE_RETURN_TO_PULL;
        } else if (mode == MODE_LOADING) {
            mode = MODE_RETURN_TO_LOADING;
        } else if (mode == MODE_FINISHING) {
            mode = MODE_RETURN_TO_PULL;
        }

        // After mapping, the target can equal the current mode again, for example repeating a
        // finish during a return to pull.
        if (this.mode == mode) {
            return;
        }

        // Any mode except a return to loading drops the tab, so later events for it no longer call
        // resetPull.
        if (mode != MODE_RETURN_TO_LOADING) {
            this.tabListener.setTab(null);
        }

        // Leaving pulling discards held-back scroll so a later pull starts from zero.
        if (this.mode == MODE_PULLING) {
            this.pendingScroll = 0;
        }

        animateTo(mode);
    }

    public final void updateOffsets() {
        // Bounds are shifted by the change rather than set, which relies on onLayout having placed
        // them at currentOffset. Example: base -100, pull 200, scale 0.375 gives -100 + 75 = -25.
        int nextOffset = this.baseOffset + (int) (this.pullDistance * this.offsetScale);
        int delta = nextOffset - this.currentOffset;

        this.painter.bounds.offset(0, delta);
        this.painter.insetBounds.offset(0, delta);

        invalidate();
        this.currentOffset = nextOffset;
    }

    public void requestMode(int nextMode) {
        // From default, a mode request is ignored unless BarVisibilityController.INSTANCE.visible
        // is true.
        if (this.mode == MODE_DEFAULT && !BarVisibilityController.INSTANCE.visible) {
            return;
        }
        transitionTo(nextMode);
    }

    public final void animateTo(int mode) {
        // The field is cleared before cancel, so when no fadeAnimator is pending, the
        // onAnimationEnd that cancel triggers returns early instead of re-entering animateTo.
        if (mainAnimator != null) {
            ValueAnimator animator = mainAnimator;
            this.mainAnimator = null;
            animator.cancel();
        }

        if (mode !=MODE_LOADING) {
            this.trackingSweep = false;
            this.sweepTracker.reset();
        }

        this.mode = mode;

        // MODE_LOADING has no case, so after a return to loading settles, animating stays true and
        // the loading animation keeps running.
        switch (mode) {
            case MODE_DEFAULT:
                this.animating = false;
                break;
            case MODE_PULLING:
                this.animating = false;
                break;
            case MODE_RETURN_TO_LOADING:
            case MODE_RETURN_TO_PULL:
                float start;
                float end = 0;
                if (mode != MODE_RETURN_TO_LOADING) {
                    if (mode != MODE_RETURN_TO_PULL) {
                        return;
                    }

                    // Return to pull: a fading spinner animates progress down to 0; otherwise the
                    // pull distance animates to 0, sliding the spinner back up.
                    if (this.state == SpinnerState.FADING) {
                        start = getClampedProgress();
                    } else {
                        start = this.pullDistance;
                    }
                } else {
                    animating = true;
                    // Loading begins at the threshold sweep position.
                    sweepProgress = thresholdFraction;

                    if (state == SpinnerState.FADING) {
                        this.fadeAnimator = null;
                    } else {
                        // With thresholdFraction 0.5 the arrow shrinks over 0.5 * 1000 / 0.72,
                        // about 694 ms.
                        this.fadeAnimator = ValueAnimator.ofFloat(1,0);
                        // remaining part of one sweep lap at the loading speed
                        this.fadeAnimator.setDuration(
                            (long) ((1 - this.sweepProgress) * (DURATION_LOADING_LAP / (double) 0.72f)));
                        this.fadeAnimator.addListener(this);
                        this.fadeAnimator.start();
                    }

                    // A fading spinner animates progress up to 1; otherwise the pull distance goes
                    // to maxPullDistance, so the spinner rests at its fully pulled position.
                    if (this.state == SpinnerState.FADING) {
                        start = getClampedProgress();
                        end = 1;
                    } else {
                        start = this.pullDistance;
                        end = maxPullDistance;
                        if (this.state == SpinnerState.STATIC) {
                            // A static spinner starts spinning from its resting angle, and the
                            // frame clock is reset so the first loading frame gets a small delta.
                            this.rotation = baseAngle + angleForProgress(progress);
                            this.lastFrameTime = AnimationUtils.currentAnimationTimeMillis();
                        }
                    }
                }

                invalidate();

                // With nothing to animate, the mode settles at once unless a fadeAnimator is
                // running, whose end settles it instead.
                if (start == end) {
                    if (this.fadeAnimator == null) {
                        animateTo(getResolvedMode());
                    }
                    return;
                }

                // A 250 ms animation whose values reach onAnimationUpdate and whose end reaches
                // onAnimationEnd.
                this.mainAnimator = ValueAnimator.ofFloat( start, end);
                this.mainAnimator.setDuration(DURATION_FINISHING);
                this.mainAnimator.addListener(this);
                this.mainAnimator.addUpdateListener(this);
                this.mainAnimator.start();
                break;
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Do nothing
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The first of the two animators to end clears both references and settles into the
        // resolved mode; the other's later end then returns here, and onDraw stops drawing the
        // arrow.
        if (mainAnimator == null && fadeAnimator == null) {
            return;
        }

        mainAnimator = null;
        fadeAnimator = null;
        animateTo(getResolvedMode());
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // Do nothing
    }

    @Override
    public void onAnimationStart(Animator animation) {
        //Do nothing
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Static spinners ignore animated values; for fading ones the value is progress, otherwise
        // it is a pull distance in pixels, truncated to int.
        if (state == SpinnerState.STATIC) return;
        float value = (Float) animation.getAnimatedValue();
        if (state == SpinnerState.FADING) {
            this.setProgress(value);
        } else {
            applyPullDistance((int) value);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (getVisibility() != View.VISIBLE) {
            return;
        }

        long currentTime = AnimationUtils.currentAnimationTimeMillis();
        long deltaTime = currentTime - lastFrameTime;
        lastFrameTime = currentTime;

        if (showBackground) {
          // The shadow disc fills the full diameter. Bounds are inset by 1 px for the background
          // disc, so its centre stays the same and its radius is 1 px smaller (24 and 23 for
          // diameter 48), then restored.
          painter.paint.setColor(painter.shadowColor);
          float radius = painter.diameter / 2f;
          canvas.drawCircle(radius + painter.bounds.left, radius +painter.bounds.top, radius, painter.paint);

          painter.bounds.inset(1,1);

          float innerRadius = radius - 1;
          painter.paint.setColor(painter.backgroundColor);
          canvas.drawCircle(innerRadius + painter.bounds.left,
              innerRadius + painter.bounds.top,
              innerRadius,
              painter.paint);

          painter.bounds.inset(-1,-1);
        }

        if (this.animating) {
            // At 16 ms per frame, rotation gains about 1.04 degrees and the sweep about 0.0115,
            // wrapping at 1.
            this.rotation = normalizeAngle(rotation + deltaTime * .18f * 360 / DURATION_LOADING_LAP);
            this.sweepProgress = ((this.sweepProgress + ((deltaTime * .72f) / DURATION_LOADING_LAP)) % 1);

            painter.drawLoading(canvas, rotation, sweepProgress);
            // The arrow is drawn shrinking only while the fade animator runs.
            if (fadeAnimator != null && fadeAnimator.isRunning()) {
                float value = ((Float) fadeAnimator.getAnimatedValue()).floatValue();
                painter.drawArrow(canvas, rotation, value);
            }

            if (trackingSweep &&
                sweepTracker.advance(rotation, sweepProgress,
                    baseAngle, thresholdFraction,
                    BETWEEN_LOADERS_ANGLE)) {
              // The finishing request is the only one accepted while loading, and it starts the
              // animated return to pull.
              transitionTo(MODE_FINISHING);
              transitionTo(MODE_DEFAULT);
            }

            // Redrawing every frame keeps the loading animation running with no separate animator.
            invalidate();
        } else {
            // Rotation goes from 240 degrees at progress 0 to 360 at 1, plus baseAngle. Alpha is
            // 0.5 * 255 = 127 up to progress 0.875 and then rises to 255 at 1; at 0.9 it is 0.6 *
            // 255 = 153.
            this.rotation = baseAngle + angleForProgress(progress);
            int alpha = (int) (Math.max(0.5f, (getClampedProgress() - 0.75f) * 4) * 255);
            painter.draw(canvas, rotation,
                getClampedProgress(),
                arcFraction,
                showArrow,
                alpha
            );
        }
    }

    /**
     * Receives tab events through the EventBus while the view is attached; tab and url are the
     * ones recorded by setTab and filter which events reset the pull.
     */
    public class TabEventListener {
        public BrowserTab tab;
        public String url;

        @Timed
        public void onTabActivated(TabActivatedEvent event) {
            if (state == SpinnerState.STATIC) {
                return;
            }
            resetPull();
        }

        @Timed
        public void onTabLoadingStateChanged(TabLoadingStateChangedEvent event) {
            // Only the tracked tab finishing its load resets; other tabs, or a null tracked tab,
            // are ignored.
            if (!event.loading) {
                if (event.tab == tab) {
                    resetPull();
                }
            }
        }

        @Timed
        public void onTabNavigated(TabNavigatedEvent event) {
            if (state == SpinnerState.STATIC) {
                return;
            }
            if (event.tab.isActive()) {
                resetPull();
            }
        }

        @Timed
        public void onTabVisibleUrlChanged(TabVisibleUrlChanged urlChange) {
            // Resets only when a tab is tracked with a recorded URL and its visible URL moves away
            // from it.
            if (url != null && !url.equals(urlChange.visibleUrl) &&
                    urlChange.tab == tab) {
                resetPull();
            }
        }

        public void setTab(BrowserTab tab) {
            if (tab == null) {
                this.tab = null;
                this.url = null;
            } else {
                this.tab = tab;
                this.url = tab.getUrl();
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // BuilderUtil.scaleOffsetInt gives the horizontal start. Vertically, a static spinner is
        // centred in the padded area; otherwise it sits at currentOffset below the top padding,
        // which keeps the shifts from updateOffsets consistent across layouts.
        int finalOffsetX = getPaddingLeft()+getPaddingRight();
        int finalOffsetY = getPaddingTop()+getPaddingBottom();
        int viewWidth = getWidth() - finalOffsetX;
        int viewHeight = getHeight() - finalOffsetY;

        int startX = BuilderUtil.scaleOffsetInt(viewWidth, this.size, 2, getPaddingLeft());
        int startY;

        if (this.state == SpinnerState.STATIC) {
            startY = getPaddingTop() + (viewHeight - this.size) / 2;
        } else {
            startY = getPaddingTop() + this.currentOffset;
        }

        int width = this.size;
        int height = this.size;

        painter.setGeometry(startX, startY, startX + width, startY + height, width,
          width * strokeRatio, insetRatio);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted size is the spinner diameter plus padding on each axis.
        int width = measureDimension(widthMeasureSpec, this.size + getPaddingLeft() + getPaddingRight());
        int height = measureDimension(heightMeasureSpec, this.size + getPaddingTop() + getPaddingBottom());
        super.onMeasure(width, height);
    }

    /**
     * Rises from 0 at t = 0 to 1 at t = 0.5 and falls back to 0 at t = 1: t is folded around 0.5
     * and then eased cubically. t = 0.25 and t = 0.75 both give 0.5, so the loading arc grows and
     * then shrinks over one sweep.
     */
    public static float easeInOutCubic(float t) {
        t *= 2;

        if (t > 1) {
            t = 2 - t;
        }

        t *= 2;

        if (t < 1) {
            return 0.5f * t * t * t;
        }

        t -= 2;
        return 0.5f * (t * t * t + 2);
    }

    public static float normalizeAngle(float angle) {
        // Java's remainder keeps the sign: 370 becomes 10, while -30 stays -30.
        return (float) (angle % 360d);
    }

    public static float angleForProgress(float percentage) {
        return 360 - 120 + 120 * (percentage);
    }

    /**
     * Each frame, checks whether rotation has reached baseAngle and the sweep has reached the
     * threshold. pending makes a run of matching frames count once; count is decremented at the
     * start of each such run, and finishing is reported only when it reaches exactly 0.
     */
    public class SweepTracker {
        public SweepMode sweepMode = SweepMode.BOTH;
        public boolean pending;
        public int count;

        public float lastAngle;
        public float lastPosition;

        private SweepTracker() {
        }

        public void reset() {
            this.pending = false;
            this.sweepMode = SweepMode.BOTH;
            this.count = 0;
            this.lastAngle = 0;
            this.lastPosition = 0;
        }

        public final void setLast(float angle, float position) {
            this.lastAngle = angle;
            this.lastPosition = position;
        }

        public final boolean isNear(float target, float value, float margin) {
            return Math.abs(target - value) < margin;
        }

        public final boolean isCrossing(float before, float after, float pivot) {
            return  (before < pivot && after >= pivot) ||
                    (before > pivot && after <= pivot);
        }

        public boolean advance(float rotation, float sweepPosition,
                               float baseAngle, float thresholdFraction,
                               float betweenLoadersAngleInDegrees) {
            boolean checkAngle = false;
            boolean checkSweep = false;

            // The angle matches within the margin, or when it crossed baseAngle since the last
            // frame; when rotation wrapped below lastAngle, 360 is added to both sides. Example:
            // base 90, margin 18, last 60, now 120 counts as a crossing.
            if (isNear(baseAngle, rotation, betweenLoadersAngleInDegrees)) {
              checkAngle = true;
            } else {
              float lastAngle = this.lastAngle;
              float afterAngle;
              float nextAngle;

              if (rotation < lastAngle) {
                  afterAngle = rotation + 360;
                  nextAngle = baseAngle + 360;
              } else {
                  afterAngle = rotation;
                  nextAngle = baseAngle;
              }

              checkAngle = isCrossing(lastAngle, afterAngle, nextAngle);
            }

            if (isNear(thresholdFraction, sweepPosition, SWEEP_EPSILON)) {
              checkSweep = true;
            } else {
                checkSweep = isCrossing(lastPosition, sweepPosition, thresholdFraction);
            }

            boolean shouldFinish = false;

            // A mismatch only blocks a match for checks that sweepMode enables.
            if (!((!checkAngle && this.sweepMode.angleEnabled) ||
                    (!checkSweep && this.sweepMode.sweepEnabled))) {
                // On the first matching frame the last values are left as they were; later
                // matching frames update them.
                if (!this.pending) {
                    this.count--;
                    this.pending = true;
                    if (this.count == 0) {
                        reset();
                        shouldFinish = true;
                    }
                    return shouldFinish;
                } else {
                    setLast(rotation,sweepPosition);
                    return shouldFinish;
                }
            } else {
                this.pending = false;
            }

            setLast(rotation, sweepPosition);
            return shouldFinish;
        }
    }

    /**
     * Selects which checks must match: BOTH needs angle and sweep, and SWEEP or ANGLE needs only
     * that one.
     */
    public enum SweepMode {
        BOTH(true, true),
        SWEEP(false, true),
        ANGLE(true, false);

        private SweepMode(boolean angleEnabled, boolean sweepEnabled) {
            this.angleEnabled = angleEnabled;
            this.sweepEnabled = sweepEnabled;
        }

        public final boolean angleEnabled;
        public final boolean sweepEnabled;
    }

    /**
     * Holds geometry, colours and a shared Paint used by every draw call. The stroke methods
     * switch the style back to FILL so that discs and the arrow path fill.
     */
    public static class SpinnerPainter {
        public SpinnerPainter() {
            this.paint.setAntiAlias(true);
            this.arrowPath.incReserve(4);
        }

        public float diameter;
        public float strokeWidth;

        public int backgroundColor;
        public int shadowColor;
        public int fillColor = 0;
        public int barColor;
        public int trackColor = 0;

        public final RectF bounds = new RectF();
        public final RectF insetBounds = new RectF();

        public final Paint paint = new Paint();

        public final Path arrowPath = new Path();

        public void setGeometry(float startX, float startY,
                                float endX, float endY,
                                float diameter, float strokeWidth,
                                float insetRatio) {
            // bounds is the outer square of the spinner; insetBounds is the smaller square the arc
            // and its track are drawn in, shrunk equally on all sides.
            this.diameter = diameter;
            this.strokeWidth = strokeWidth;

            this.bounds.set(startX, startY, endX, endY);
            this.insetBounds.set(this.bounds);

            float inset = (1 - insetRatio) * this.diameter / 2;

            this.insetBounds.inset(inset, inset);

            this.paint.setStrokeWidth(this.strokeWidth);
        }

        public void drawFill(Canvas canvas) {
            // Colour 0 is fully transparent, so drawing is skipped.
            if (this.fillColor == 0) return;

            this.paint.setColor(fillColor);
            this.paint.setStyle(Paint.Style.FILL);
            canvas.drawOval(this.insetBounds, this.paint);
        }

        public void drawStroke(Canvas canvas) {
            if (this.trackColor == 0) return;

            this.paint.setColor(trackColor);
            this.paint.setStyle(Paint.Style.STROKE);
            canvas.drawArc(this.insetBounds, 0, 360, false, this.paint);
            this.paint.setStyle(Paint.Style.FILL);
        }

        public void drawSweep(Canvas canvas, float startAngle, float arc) {
            if (arc == 0) return;

            this.paint.setColor(barColor);
            this.paint.setStyle(Paint.Style.STROKE);
            canvas.drawArc(this.insetBounds, startAngle, arc, false, this.paint);
            this.paint.setStyle(Paint.Style.FILL);
        }

        /**
         * Canvas is moved to the centre and rotated, so the triangle sits on the arc radius along
         * the rotated 0-degree axis. Its base starts just above that axis, and its apex points in
         * the clockwise direction; with a 3 px stroke at full size, the base is 9 px and the apex
         * about 6 px from it.
         */
        public void drawArrow(Canvas canvas, float rotation, float percentage) {
            int restoreCount = canvas.save();
            canvas.translate(this.bounds.left + this.diameter / 2, this.bounds.top + this.diameter / 2);
            canvas.rotate(rotation);
            float size = percentage * PERCENT_ARROW_HEAD_TO_STROKE * strokeWidth;

            float extra = this.insetBounds.width() / 2;

            this.arrowPath.rewind();
            this.arrowPath.moveTo(extra - size / 2, -1);
            this.arrowPath.lineTo(extra + size / 2, -1);
            this.arrowPath.lineTo(extra, size * 0.67f);
            this.arrowPath.close();

            this.paint.setColor(barColor);
            canvas.drawPath(this.arrowPath, this.paint);
            canvas.restoreToCount(restoreCount);
        }

        public void drawLoading(Canvas canvas, float rotation, float percentage) {
            // At sweep 0.25 the ease is 0.5, so the arc is 0.4 of the circle, or 144 degrees.
            float arc = easeInOutCubic(percentage) * (LOADER_MAX_SIZE - LOADER_MIN_SIZE) + LOADER_MIN_SIZE;
            arc *= 360;

            float startAngle;
            // In the first half the start leads rotation by up to 90 degrees (45 at 0.25). In the
            // second half the arc's end sits up to 18 degrees past rotation; at 0.75 the start is
            // rotation + 9 - 144 + 360.
            if (percentage <= .5) {
                startAngle = percentage * 2 * START_LOADERS_ANGLE + rotation;
                startAngle = normalizeAngle(startAngle);
            } else {
                startAngle = (percentage - .5f) * 2 * BETWEEN_LOADERS_ANGLE + rotation - arc + 360;
                startAngle = normalizeAngle(startAngle);
            }

            drawFill(canvas);
            drawStroke(canvas);
            drawSweep(canvas, startAngle, arc);
        }

        public void draw(Canvas canvas, float rotation, float progress, float arcSize, boolean showTip, int fadeAlpha) {
            int restoreCount = 0;
            if (fadeAlpha < 255) {
                // Alpha below full draws into an offscreen layer so the disc, arc and arrow fade
                // together; the saved count from saveLayerAlpha is at least 1, which the restore
                // check relies on.
                restoreCount = canvas.saveLayerAlpha(this.bounds, fadeAlpha, canvas.ALL_SAVE_FLAG);
            }

            drawFill(canvas);
            drawStroke(canvas);

            float endAngle = arcSize * 360;
            // The arc ends exactly at rotation, where the arrow is drawn. Example: arcSize 0.75
            // and rotation 300 give 270 degrees starting at 30.
            float startAngle = rotation + 360 - endAngle;
            startAngle = normalizeAngle(startAngle);

            drawSweep(canvas, startAngle, endAngle);

            if (showTip) {
                drawArrow(canvas, rotation, progress);
            }

            if (restoreCount >= 1) {
                canvas.restoreToCount(restoreCount);
            }
        }
    }
}
