/*
 * Overlays a PullSpinner on the first child and cross-fades between them over 150 ms per step.
 * show fades the content out and then the spinner in; hide fades the spinner out and then the
 * content in. The spinner is inflated and appended in onFinishInflate, so show and hide need
 * inflation done. Each animator field is non-null only while its fade runs; show and hide check it
 * to skip the first step when a fade is already under way.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.opera.mini.nativc.R;

public class SpinnerContainer extends LayoutDirectionFrameLayout {

    public View content;
    public ViewPropertyAnimator contentAnimator;
    public PullSpinner spinner;
    public ViewPropertyAnimator spinnerAnimator;
    /**
     * Bar colour applied to the spinner at inflation; white unless the PullSpinner attribute sets
     * it.
     */
    public int spinnerColor = Color.WHITE;

    public boolean spinning;

    public SpinnerContainer(Context context) {
        super(context);
    }

    public SpinnerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                com.opera.android.R.styleable.PullSpinner);
        spinnerColor = a.getColor(com.opera.android.R.styleable.PullSpinner_pullSpinner_painterBarColor, Color.WHITE);
        a.recycle();
    }

    public SpinnerContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs,
                com.opera.android.R.styleable.PullSpinner);
        spinnerColor = a.getColor(com.opera.android.R.styleable.PullSpinner_pullSpinner_painterBarColor, Color.WHITE);
        a.recycle();
    }

    public void show() {
        // Repeated calls are ignored, so the spinning flag decides whether hide does anything.
        if (spinning)
            return;

        spinning = true;

        // A spinner coming back from GONE starts transparent so its fade-in is seen; one still
        // visible keeps its current alpha.
        if (spinner.getVisibility() != VISIBLE) {
            spinner.setVisibility(VISIBLE);
            spinner.setAlpha(0);
        }

        spinner.transitionTo(2);

        // Fade the content out first unless the spinner is already animating.
        if (spinnerAnimator != null) {
            // For example, if hide is still fading the spinner out, the content is already at 0,
            // so the spinner simply fades back in.
            animateSpinner(1, null);
        } else {
            animateContent(0, new Runnable() {
                @Override
                public void run() {
                    animateSpinnerAlpha(SpinnerContainer.this, 1, null);
                }
            });
        }
    }

    public void hide() {
        if (!spinning)
            return;

        spinning = false;

        // Runs only after the content is fully back; it resets the spinner and takes it out of
        // layout.
        final Runnable hideSpinner = new Runnable() {
            @Override
            public void run() {
                spinner.transitionTo(0);
                spinner.setVisibility(GONE);
            }
        };

        // Fade the spinner out first unless the content is already animating.
        if (contentAnimator != null) {
            // For example, if show is still fading the content out, the content fades straight
            // back and the spinner is hidden at the end, with no spinner fade.
            animateContent(1, hideSpinner);
        } else {
            animateSpinner(0, new Runnable() {
                @Override
                public void run() {
                    animateContentAlpha(SpinnerContainer.this, 1, hideSpinner);
                }
            });
        }
    }

    public void setSpinning(boolean spinning) {
        if (spinning) {
            show();
        } else {
            hide();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The first child from XML is the content; the spinner is appended after it so it draws on
        // top.
        content = getChildAt(0);

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        spinner = (PullSpinner) layoutInflater.inflate(R.layout.spinner_container_spinner, this, false);
        spinner.hide();
        spinner.transitionTo(0);
        spinner.setVisibility(GONE);
        spinner.setBarColor(spinnerColor);
        addView(spinner);
    }

    @Override
    public boolean performClick() {
        // Clicks are refused while the spinner shows.
        if (spinning)
            return false;

        return super.performClick();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(spinning ? false : pressed);
    }

    /**
     * Stores the animator so show and hide can see a running fade. It clears the field before the
     * chained action, so that action may start a new fade.
     */
    public final void animateSpinner(float alpha, final Runnable endAction) {
        spinnerAnimator = spinner.animate().alpha(alpha).setDuration(150L);
        spinnerAnimator.withEndAction(new Runnable() {
            @Override
            public void run() {
                spinnerAnimator = null;

                if (endAction != null) {
                    endAction.run();
                }
            }
        });
        spinnerAnimator.start();
    }

    public final void animateContent(float alpha, final Runnable endAction) {
        contentAnimator = content.animate().alpha(alpha).setDuration(150L);
        contentAnimator.withEndAction(new Runnable() {
            @Override
            public void run() {
                contentAnimator = null;

                if (endAction != null) {
                    endAction.run();
                }
            }
        });
        contentAnimator.start();
    }

    /**
     * Static forwarders called from the anonymous runnables in show and hide.
     */
    public static void animateSpinnerAlpha(SpinnerContainer container, float alpha, Runnable endAction) {
        container.animateSpinner(alpha, endAction);
    }

    public static void animateContentAlpha(SpinnerContainer container, float alpha, Runnable endAction) {
        container.animateContent(alpha, endAction);
    }

}
