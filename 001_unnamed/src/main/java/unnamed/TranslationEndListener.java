/*
 * When the header's slide animation ends, drops the holder's animator, resets the view's
 * translation to zero, then either redraws the header as shown or applies its current visibility
 * to the header view and shadow.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class TranslationEndListener extends AnimatorListenerAdapter {

    public final TabManager.HeaderState holder;

    public TranslationEndListener(TabManager.HeaderState holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (holder.animator != null) {
            holder.animator.setListener(null);
            holder.animator = null;
        }
        holder.view.setTranslationY(0.0F);
        boolean visible = holder.visible;
        // holder.listener must be a TabManager.HeaderCallback, or the cast fails.
        TabManager.HeaderCallback listener = (TabManager.HeaderCallback) holder.listener;
        if (visible) listener.header.updateHeader(true);
        else {
            int visibility = listener.header.getHeaderVisibility();
            listener.header.headerView.setVisibility(visibility);
            listener.header.headerShadow.setVisibility(visibility);
        }
    }
}
