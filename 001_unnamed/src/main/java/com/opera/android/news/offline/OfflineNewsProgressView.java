/*
 * Shows offline-download progress as a looping Lottie animation, a circular progress bar, a
 * counter and a cancel button. initView inflates the layout, caches the child views and colors,
 * and starts the loop. showDownloadInProgress restarts the loop, and updateProgress feeds the bar
 * and the counter. startLoading lets the current pass finish forward and showCanceled runs it
 * backward; either way the given action runs through an EndListener when the animation ends.
 * Cancel is enabled while running and greyed out and disabled in both ending states.
 */
package com.opera.android.news.offline;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.opera.android.androidnearby.customviews.CircularProgressView;
import com.opera.android.custom_views.LayoutDirectionFrameLayout;
import com.opera.android.custom_views.StylingButton;
import com.opera.android.custom_views.StylingTextView;
import com.opera.mini.nativc.R;

import java.util.Locale;

import unnamed.DownloadProgress;

public class OfflineNewsProgressView extends LayoutDirectionFrameLayout {

    public CircularProgressView progressBar;
    public LottieAnimationView animationView;
    public StylingButton cancelButton;
    public StylingTextView counterText;
    public StylingTextView labelText;
    public int primaryColor;
    public int disabledColor;

    public OfflineNewsProgressView(Context context) {
        super(context);
        initView();
    }

    public OfflineNewsProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OfflineNewsProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public final void initView() {
        inflate(getContext(), R.layout.offline_news_progress, this);
        animationView = findViewById(R.id.progress_animation);
        progressBar = findViewById(R.id.round_progress_bar);
        cancelButton = findViewById(R.id.cancel_button);
        counterText = findViewById(R.id.download_counter);
        labelText = findViewById(R.id.progress_text_label);
        primaryColor = ContextCompat.getColor(getContext(), R.color.theme_red_primary_dark);
        disabledColor = ContextCompat.getColor(getContext(), R.color.black_8);
        progressBar.setColor(primaryColor);
        setupAnimation();
        progressBar.setDotColor(disabledColor);
        cancelButton.setTextColor(primaryColor);
        cancelButton.setEnabled(true);
    }

    public void setCancelListener(View.OnClickListener onClickListener) {
        cancelButton.setOnClickListener(onClickListener);
    }

    public void startLoading(final Runnable action) {
        cancelButton.setEnabled(false);
        cancelButton.setTextColor(disabledColor);
        // Lifting the 44-frame cap and setting the repeat count to 0 lets the current pass run on
        // to the last frame and end, which fires the EndListener instead of looping again.
        animationView.setMaxFrame(Integer.MAX_VALUE);
        animationView.setRepeatCount(0);
        animationView.addAnimatorListener(new EndListener(action));
        // The bar is set once to the animation's current fraction as a percentage, for example 0.3
        // gives 30.
        progressBar.setProgress(animationView.getProgress() * 100);
    }

    public final void setupAnimation() {
        // abs undoes the negative speed left by showCanceled, so a restart plays forward again;
        // the frames past 44 are left for the ending pass in startLoading.
        animationView.setSpeed(Math.abs(animationView.getSpeed()));
        animationView.setMaxFrame(44);
        animationView.setRepeatCount(LottieDrawable.INFINITE);
        animationView.setRepeatMode(LottieDrawable.RESTART);
        animationView.playAnimation();
    }

    public void showDownloadInProgress() {
        setupAnimation();
        cancelButton.setTextColor(primaryColor);
        cancelButton.setEnabled(true);
        labelText.setText(R.string.offline_reading_download_in_progress);
        progressBar.setProgress(0f);
    }

    public void showCanceled(final Runnable action) {
        cancelButton.setEnabled(false);
        cancelButton.setTextColor(disabledColor);
        labelText.setText(R.string.android_nearby_canceled);
        animationView.addAnimatorListener(new EndListener(action));
        // Pausing first keeps the current frame, so once the repeat count is cleared and the speed
        // reversed, resume plays backward from there to the start, and reaching it runs the
        // action.
        animationView.pauseAnimation();
        animationView.setRepeatCount(0);
        animationView.reverseAnimationSpeed();
        animationView.resumeAnimation();
        // The reset lasts the played part of the animation: its progress times its duration.
        progressBar.animateReset((long) (animationView.getProgress() * animationView.getDuration()));
        setCounter(0);
    }

    public void setCounter(int count) {
        // Formatting with the default locale writes the count in that locale's digits.
        String counterString = String.format(Locale.getDefault(), "%d", count);
        counterText.setText(counterString);
    }

    public void updateProgress(DownloadProgress loadState) {
        // progress is a fraction, so 0.25 shows as 25 on the bar.
        progressBar.setProgress(loadState.progress * 100);
        setCounter(loadState.count);
    }

    /**
     * Runs the action once the animation it listens to ends, and stops listening.
     */
    public static class EndListener extends AnimatorListenerAdapter {
        public final Runnable action;

        public EndListener(Runnable action) {
            this.action = action;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Removing itself first means a later replay of the same animation does not run this
            // action again; startLoading and showCanceled each add a new listener.
            animation.removeListener(this);
            action.run();
        }
    }
}
