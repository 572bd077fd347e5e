package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides an ad card's cover once its fade-out has run, whether it ended or was cut short.
 */
public final class CoverFadeListener extends AnimatorListenerAdapter {
    private final AdCardViewHolder holder;

    public CoverFadeListener(AdCardViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (holder.coverView != null) {
            holder.coverView.setVisibility(View.GONE);
            holder.coverView.setAlpha(1f);
        }
        holder.fadeAnimator = null;
    }
}
