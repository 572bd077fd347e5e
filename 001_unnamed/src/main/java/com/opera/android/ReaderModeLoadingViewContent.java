/*
 * Shows a loading state inside LoadingView made of an icon, a label and a button that posts
 * SwitchToReaderModeEvent. attach inflates the views once and adds them to the given LoadingView,
 * and detach cancels running animators and removes them again. show and hide both work on the
 * attached loadingView, so attach must come first. show makes everything opaque and posts a
 * visible event. hide either hides at once or fades the LoadingView out, and in both cases hideNow
 * makes it invisible, resets the icon and posts the hidden event.
 */
package com.opera.android;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.opera.android.browser.Browser;
import com.opera.android.custom_views.StylingButton;
import com.opera.mini.nativc.R;

import unnamed.EventBus;
import unnamed.Interpolators;

public class ReaderModeLoadingViewContent implements LoadingView.LoadingState {
    /**
     * Minimum time in ms that the view stays up before a hide caused by page progress starts to
     * fade.
     */
    private static final long ICON_ANIMATOR_TIMEOUT_MS = 3000;
    public View rootView;
    public View iconView;
    public View iconSpeedView;
    public View labelView;
    public StylingButton readerModeButton;
    public LoadingView loadingView;
    /**
     * Wall-clock time of the last show; animateHide uses it to work out how much of the minimum
     * display time is left.
     */
    public long shownAtMillis;
    public AnimatorSet iconAnimatorSet;
    public ViewPropertyAnimator viewAnimator;
    /**
     * Only the animator stored here may finish a hide; see the identity check in its end listener.
     */
    public Animator hideAnimator;
    public boolean hidden;

    @Override
    public void detach() {
        if (viewAnimator != null) {
            viewAnimator.cancel();
            viewAnimator = null;
        }

        if (iconAnimatorSet != null) {
            iconAnimatorSet.cancel();
            iconAnimatorSet = null;
        }

        cancelHideAnimator();

        // loadingView is cleared after removal, so show or hide after detach needs a new attach,
        // while rootView is kept for reuse.
        loadingView.removeView(rootView);
        loadingView = null;
    }

    /**
     * Fades the given view from opaque to transparent over 200 ms. The animator is not kept, so
     * detach and hideNow do not cancel it.
     */
    public final void fadeOut(View view) {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
        fadeOut.setDuration(200);
        fadeOut.setInterpolator(Interpolators.DEFAULT);
        fadeOut.start();
    }

    @Override
    public void attach(LoadingView window) {
        // Views are inflated only on the first attach; later attaches move the same rootView into
        // the new LoadingView.
        if (rootView == null) {
            rootView = LayoutInflater.from(window.getContext()).inflate(
                    R.layout.loading_view_reader_mode_content, window, false);
            iconView = rootView.findViewById(com.leanplum.fcm.R.id.icon);
            iconSpeedView = rootView.findViewById(R.id.icon_speed);
            labelView = rootView.findViewById(R.id.label);
            readerModeButton = (StylingButton) rootView.findViewById(R.id.reader_mode_button);
            readerModeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.post(new SwitchToReaderModeEvent());
                }
            });
        }
        loadingView = window;
        loadingView.addView(rootView);
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void setMessage(String url, Browser.NavigationReason reason) {
    }

    @Override
    public void show(boolean animate) {
        shownAtMillis = System.currentTimeMillis();
        hidden = false;
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setAlpha(1.0f);
        iconSpeedView.setAlpha(1.0f);
        labelView.setAlpha(1.0f);
        readerModeButton.setAlpha(1.0f);
        // Stops a pending fade, so a hide started earlier cannot make the view invisible after
        // this show.
        cancelHideAnimator();

        EventBus.post(new VisibilityChangedEvent(true));
    }

    @Override
    public void hide(boolean animate, boolean progress) {
        // Without animation, any pending fade is stopped first and the view is hidden at once.
        if (!animate) {
            cancelHideAnimator();
            hideNow();
        } else {
            animateHide(progress);
        }
    }

    public final void animateHide(boolean progress) {
        cancelHideAnimator();

        /*
         * When hiding because of page progress, enforce a minimum display
         * time before the view starts its fade-out.
         */
        long delay = 0;
        if (progress) {
            long sinceShownMillis = System.currentTimeMillis() - shownAtMillis;
            // Example: shown 1,200 ms ago gives a delay of 1,800 ms; shown 5,000 ms ago gives
            // max(0, -2,000) = 0.
            delay = Math.max(0, ICON_ANIMATOR_TIMEOUT_MS - sinceShownMillis);
        }

        // Fades the whole LoadingView over 100 ms after the delay; hideNow runs only when this
        // fade ends.
        hideAnimator = ObjectAnimator.ofFloat(loadingView, "alpha", 1, 0);
        hideAnimator.setStartDelay(delay);
        hideAnimator.setDuration(100);
        hideAnimator.setInterpolator(Interpolators.DEFAULT);
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Animator.cancel also fires onAnimationEnd. cancelHideAnimator clears the field
                // before cancelling, so a cancelled or replaced animator fails this check and does
                // not hide the view.
                if (hideAnimator != animation) {
                    return;
                }
                hideAnimator = null;
                hideNow();
            }
        });
        hideAnimator.start();

        // Replace a running icon animation with a fade-out and zoom.
        if (iconAnimatorSet != null && iconAnimatorSet.isStarted()) {
            iconAnimatorSet.cancel();

            // Only target values are given, so each animation starts from the icon's current alpha
            // and scale, zooming to 2.5 times while fading out.
            ObjectAnimator iconAlpha = ObjectAnimator.ofFloat(iconView, "alpha", 0f);
            ObjectAnimator iconScaleX = ObjectAnimator.ofFloat(iconView, "scaleX", 2.5f);
            ObjectAnimator iconScaleY = ObjectAnimator.ofFloat(iconView, "scaleY", 2.5f);
            iconAlpha.setInterpolator(Interpolators.DEFAULT);
            iconScaleX.setInterpolator(Interpolators.DEFAULT);
            iconScaleY.setInterpolator(Interpolators.DEFAULT);
            iconAnimatorSet = new AnimatorSet();
            iconAnimatorSet.playTogether(iconAlpha, iconScaleX, iconScaleY);
            iconAnimatorSet.start();
        }
    }

    public final void cancelHideAnimator() {
        if (hideAnimator != null) {
            // The field is cleared first; see the check in animateHide's end listener.
            Animator animator = hideAnimator;
            hideAnimator = null;
            animator.cancel();
        }
    }

    public final void hideNow() {
        // INVISIBLE keeps the LoadingView's layout space; show makes it VISIBLE again.
        loadingView.setVisibility(View.INVISIBLE);
        if (iconAnimatorSet != null) {
            iconAnimatorSet.cancel();
            iconAnimatorSet = null;
        }
        if (viewAnimator != null) {
            viewAnimator.cancel();
            viewAnimator = null;
        }

        /*
         * Reset the icon so no old state leaks into the next animation.
         */
        iconView.setAlpha(1f);
        iconView.setScaleX(1f);
        iconView.setScaleY(1f);
        iconView.setTranslationX(0);
        iconView.setTranslationY(0);

        // Posted here and not in hide, so with animation, listeners learn of the hide only after
        // the fade ends.
        EventBus.post(new VisibilityChangedEvent(false));
    }

    /**
     * Posted with true by show and with false by hideNow.
     */
    public static class VisibilityChangedEvent {
        public final boolean visible;

        VisibilityChangedEvent(boolean visible) {
            this.visible = visible;
        }
    }

    /**
     * Posted when the reader mode button is clicked; it carries no data.
     */
    public static class SwitchToReaderModeEvent {
    }
}
