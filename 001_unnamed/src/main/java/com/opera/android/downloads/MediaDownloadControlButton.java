/*
 * A download control button that shows one child view per download state and can animate between
 * them. ButtonState.stateOf maps a Download to a state, and callers pass that state to setState.
 * setState picks the child view for the state through getViewIdForState. It then either swaps that
 * view in at once or plays an exit animation on the old view followed by an enter animation on the
 * new one. The button is enabled only while the current state is in allowedStates, and setState
 * and setAllowedStates both re-check this.
 */
package com.opera.android.downloads;

import androidx.core.content.ContextCompat;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.opera.android.custom_views.ProgressCircle;
import com.opera.android.custom_views.StylingImageView;
import com.opera.mini.nativc.R;

import java.util.EnumSet;
import java.util.Set;

import unnamed.AppServices;
import unnamed.Download;
import unnamed.GlyphDrawables;
import unnamed.Interpolators;
import unnamed.TextDrawable;

public class MediaDownloadControlButton extends FrameLayout {

    public enum ButtonState {
        NotStarted,
        Pending,
        Paused,
        Downloading,
        Downloaded,
        Failed,
        ;

        /**
         * Maps on the ordinal of the status value rather than named constants, so reordering that
         * enum changes the result. A null download counts as NotStarted, and an ordinal above 3
         * throws. A finished download whose file no longer exists falls back to NotStarted.
         */
        public static ButtonState stateOf(Download download) {
            if (download == null) return NotStarted;

            switch (download.getStatusValue().ordinal()) {
                case 0:
                    return Downloading;

                case 1:
                    return isWaiting(download) ? Pending : Paused;

                case 2:
                    return Failed;

                case 3:
                    return download.request.exists() ? Downloaded : NotStarted;

                default:
                    throw new IllegalStateException();
            }
        }

        /**
         * A download the user did not pause counts as waiting. A user-paused one counts as waiting
         * only if the download manager's storage still has it queued or the system also paused it.
         */
        public static boolean isWaiting(Download download) {
            if (!download.pausedByUser) {
                return true;
            }
            return AppServices.getDownloadManager().storage.isQueued(download) || download.isPausedBySystem();
        }
    }

    public ButtonState state = ButtonState.NotStarted;
    /**
     * Starts empty, so the button stays disabled and unclickable until setAllowedStates supplies a
     * set.
     */
    public Set<ButtonState> allowedStates = EnumSet.noneOf(ButtonState.class);
    /**
     * Holds the running transition, or null once it ends. An AnimatorSet also reports end after
     * cancel, so cancelling clears this field too.
     */
    public Animator currentAnimator;

    public MediaDownloadControlButton(Context context) {
        super(context);
        inflateLayout();
    }

    public MediaDownloadControlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public MediaDownloadControlButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MediaDownloadControlButton(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateLayout();
    }

    /**
     * Paused and Downloading share the progress circle. A change between those two states keeps
     * the same view and only restyles the circle.
     */
    public final int getViewIdForState(ButtonState state) {
        switch (state) {
            case NotStarted: return R.id.download;
            case Pending: return R.id.pending;
            case Paused: // fall through
            case Downloading: return R.id.progress_circle;
            case Downloaded: return R.id.completed;
            case Failed: return R.id.failed;
        }
        return -1;
    }

    public void setProgress(float progress) {
        ProgressCircle progressCircle = findViewById(R.id.progress_circle);
        progressCircle.setProgress(progress);
        progressCircle.setPaused(true);
    }

    public void setAllowedStates(Set<ButtonState> allowedStates) {
        // The caller's set is stored itself. Later edits to it take effect only at the next
        // updateEnabled call.
        this.allowedStates = allowedStates;
        updateEnabled();
    }

    public void setState(ButtonState state, boolean animate) {
        // Setting the same state again returns before anything else runs, so it does not restyle
        // the progress circle.
        if (this.state == state) return;
        final ButtonState oldState = this.state;
        final ButtonState newState = state;
        this.state = state;
        final int newId = getViewIdForState(newState);
        final int oldId = getViewIdForState(oldState);

        // A running transition is cancelled only when the target view changes. Cancelling runs its
        // end listeners, so the old view it was hiding is still made invisible.
        if (oldId != newId && currentAnimator != null) {
            currentAnimator.cancel();
        }

        updateEnabled();

        if (!animate) {
            // show only the target view, without animation
            final int n = getChildCount();
            for (int i = 0; i < n; ++i) {
                final View view = getChildAt(i);
                view.setVisibility(view.getId() == newId ? VISIBLE : INVISIBLE);
                // Clears any alpha or scale left behind by an interrupted animation, so the shown
                // view appears at full size and opacity.
                resetView(view);
            }
            if (newId == R.id.progress_circle) {
                updateProgressCircle();
            }
            return;
        }

        if (oldId == newId) {
            updateProgressCircle();
            return;
        }

        final View oldView = findViewById(oldId);
        final View newView = findViewById(newId);
        // The animator factories apply their start value when they are created. The new view
        // therefore turns transparent or shrinks at once and stays hidden while the old view
        // exits.
        newView.setVisibility(VISIBLE);

        resetView(newView);

        Animator exitAnimator = createExitAnimator(oldView, oldState);
        Animator enterAnimator = createEnterAnimator(newView, newState);

        exitAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                oldView.setVisibility(INVISIBLE);
                // Restores the old view only after it is hidden, so a later transition back to it
                // starts from full size. Restyling the circle here makes it current before the
                // enter animation shows it.
                resetViewOf(MediaDownloadControlButton.this, oldView);
                if (newId == R.id.progress_circle) {
                    updateProgressCircle();
                }
            }
        });

        currentAnimator = new AnimatorSet();
        currentAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                currentAnimator = null;
            }
        });
        ((AnimatorSet) currentAnimator).playSequentially(exitAnimator, enterAnimator);
        currentAnimator.start();
    }

    public ButtonState getState() {
        return state;
    }

    public void setCompletedIcon(int iconId) {
        StylingImageView icon = findViewById(R.id.completed);
        icon.setImageResource(iconId);
    }

    /**
     * Reads the current state, so it must run after state is assigned. Pending gives a grey glyph
     * at 0.67 scale, and the other states give the normal colours at full scale.
     */
    public final void updateProgressCircle() {
        ProgressCircle circle = findViewById(R.id.progress_circle);
        int glyphResource;
        int secondaryColorRes;
        int textColorRes;
        float scale;
        if (state == ButtonState.Pending) {
            glyphResource = R.string.glyph_media_downloads_pending;
            secondaryColorRes = R.color.black_26;
            textColorRes = R.color.black_26;
            scale = 0.67f;
        } else {
            glyphResource = state == ButtonState.Paused
                    ? R.string.glyph_progress_circle_download
                    : R.string.glyph_progress_circle_paused;
            secondaryColorRes = R.color.grey300;
            textColorRes = R.color.grey600;
            scale = 1.0f;
        }
        circle.setPausedGlyph((TextDrawable) GlyphDrawables.loadDrawable(getContext(), glyphResource));
        circle.setSecondaryColor(ContextCompat.getColor(getContext(), secondaryColorRes));
        circle.setTextColor(ContextCompat.getColor(getContext(), textColorRes));
        circle.setScaleX(scale);
        circle.setScaleY(scale);
    }

    /**
     * Only NotStarted shrinks out; every other state fades out. The same holds in
     * createEnterAnimator, where only Pending and Downloaded grow in.
     */
    public final Animator createExitAnimator(View view, ButtonState state) {
        switch (state) {
            case NotStarted:
                return scaleAnimator(view, 1, 0, Interpolators.SHRINK);
            case Pending: // fall through
            case Failed: // fall through
            case Paused:
                return alphaAnimator(view, 1, 0);
        }
        return alphaAnimator(view, 1, 0);
    }

    public final Animator createEnterAnimator(View view, ButtonState state) {
        switch (state) {
            case Pending: // fall through
            case Downloaded:
                return scaleAnimator(view, 0, 1, Interpolators.GROW);
            case Downloading:
                return alphaAnimator(view, 0, 1);
        }
        return alphaAnimator(view, 0, 1);
    }

    public final Animator alphaAnimator(final View view, float start, float end) {
        // Applies the start value immediately, before the animator runs; setState relies on this
        // to hide the entering view.
        view.setAlpha(start);
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(250);
        animator.setInterpolator(Interpolators.FADE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setAlpha((float) animation.getAnimatedValue());
            }
        });
        return animator;
    }

    public final Animator scaleAnimator(final View view,
                                   final float start, final float end,
                                   Interpolator interpolator) {
        view.setScaleX(start);
        view.setScaleY(start);
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(250);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.setScaleX(value);
                view.setScaleY(value);
            }
        });
        return animator;
    }

    /**
     * Static form of resetView, called from setState's exit listener with the button passed in.
     */
    public static void resetViewOf(MediaDownloadControlButton button, View view) {
        button.resetView(view);
    }

    public final void resetView(View view) {
        view.setAlpha(1f);
        view.setScaleX(1f);
        view.setScaleY(1f);
    }

    public final void updateEnabled() {
        boolean enabled = allowedStates.contains(state);
        setEnabled(enabled);
        setClickable(enabled);
    }

    public void cancelAnimation() {
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
    }

    /**
     * Attaches the layout's children to this button. Every findViewById lookup by state id depends
     * on them being present.
     */
    public final void inflateLayout() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.media_download_control_button, this, true);
    }
}
