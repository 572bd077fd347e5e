/*
 * Controls a container holding a primary and a secondary TextView. It shows text with or without a
 * fade-in, hides both views with or without a fade-out, and slides the container into place after
 * its layout moves. The visible flag set by showText and hide tells the next layout change whether
 * to animate, which works because the constructor registers this holder as the container's layout
 * listener.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class SnackbarContentHolder implements View.OnLayoutChangeListener, ProgressViewHost {
    public View container;
    public TextView primaryText;
    public TextView secondaryText;
    public boolean visible;

    public SnackbarContentHolder(View container, int primaryResId, int secondaryResId) {
        this.container = container;
        this.primaryText = (TextView) this.container.findViewById(primaryResId);
        this.secondaryText = (TextView) this.container.findViewById(secondaryResId);
        // From here on, every layout change of the container reaches onLayoutChange.
        this.container.addOnLayoutChangeListener(this);
    }

    public final void showText(TextView textView, View.OnClickListener clickListener, Runnable endAction, CharSequence text, boolean animate) {
        // Records whether this change was animated, so the next onLayoutChange animates the
        // container's shift.
        this.visible = animate;
        // A given listener is wrapped by SingleClickListener, and null removes any click handler.
        textView.setOnClickListener(clickListener != null ? SingleClickListener.wrap(clickListener) : null);
        // Without animation the text appears at once and endAction runs synchronously before
        // returning.
        if (!animate) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
            if (endAction != null) {
                endAction.run();
                return;
            }
            return;
        }
        textView.setText(text);
        // endAction is handed to withEndAction, so it runs when the fade finishes.
        OnboardingAnimations.fadeAnimator(textView, true, 750, 166).withEndAction(endAction);
    }

    public void showPrimaryText(CharSequence text, Runnable endAction, boolean animate) {
        showText(this.primaryText, null, endAction, text, animate);
    }

    public void hide(Runnable endAction, boolean animate) {
        this.visible = animate;
        if (!animate) {
            this.primaryText.setVisibility(View.GONE);
            this.secondaryText.setVisibility(View.GONE);
            if (endAction != null) {
                endAction.run();
                return;
            }
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animators = new ArrayList<>(2);
        // Only views that are currently visible get a fade-out, so the set holds zero, one or two
        // animators.
        if (this.primaryText.getVisibility() == View.VISIBLE) {
            animators.add(OnboardingAnimations.alphaAnimator(this.primaryText, 1.0f, 0.0f, 750));
        }
        if (this.secondaryText.getVisibility() == View.VISIBLE) {
            animators.add(OnboardingAnimations.alphaAnimator(this.secondaryText, 1.0f, 0.0f, 750));
        }
        // The listener hides both views after the fade and then runs endAction. If nothing was
        // visible, no animation starts and endAction runs at once.
        if (animators.size() > 0) {
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    SnackbarContentHolder.this.primaryText.setVisibility(View.GONE);
                    SnackbarContentHolder.this.secondaryText.setVisibility(View.GONE);
                    if (endAction != null) {
                        endAction.run();
                    }
                }
            });
            animatorSet.playTogether(animators);
            animatorSet.start();
        } else if (endAction != null) {
            endAction.run();
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // After an animated show or hide, the container is first pushed back by the layout shift
        // and then animated to translation 0, so it glides from its old place. Example: top moving
        // from 100 to 60 adds 40, and the view slides up 40 pixels.
        if (this.visible) {
            // Cleared so that only the first layout change after an animated call is animated.
            this.visible = false;
            View view = this.container;
            view.setTranslationY(view.getTranslationY() + ((float) (oldTop - top)));
            this.container.animate().setListener(null).translationY(0.0f).setDuration(750).setInterpolator(OnboardingAnimations.INTERPOLATOR).withLayer();
            return;
        }
        // Any other layout change drops leftover translation.
        this.container.setTranslationY(0.0f);
    }
}
