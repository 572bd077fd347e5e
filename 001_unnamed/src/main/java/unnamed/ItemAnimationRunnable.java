/*
 * Starts the add animations for one batch of RecyclerView holders owned by an item animator host.
 * SlideHolder items glide their itemView back to x = 0, and the others fade and scale up to full
 * size, staggered near host.animationStart. Each holder goes into host.addAnimations and gets its
 * own host AddListener. When the batch has started, the list is cleared and removed from
 * host.additionsList.
 */
package unnamed;

import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ItemAnimationRunnable implements Runnable {

    public final ArrayList<RecyclerView.ViewHolder> pending;
    public final ItemAnimatorHost host;

    public ItemAnimationRunnable(ItemAnimatorHost host, ArrayList<RecyclerView.ViewHolder> pending) {
        this.host = host;
        this.pending = pending;
    }

    @Override
    public void run() {
        for (RecyclerView.ViewHolder holder : pending) {
            host.addAnimations.add(holder);
            ViewPropertyAnimator animation;
            if (holder instanceof SlideHolder) {
                animation = holder.itemView.animate()
                        .x(0)
                        .setInterpolator(host.slideInterpolator)
                        .setDuration(host.timings.slideDuration);
            } else {
                animation = holder.itemView.animate()
                        .alpha(1)
                        .scaleX(1)
                        .scaleY(1)
                        .setDuration(host.timings.addDuration)
                        .setInterpolator(host.fadeInterpolator);

                // Stagger the items just after the animation start position
                long delay = 0;
                int pos = holder.getAdapterPosition();
                if (pos >= host.animationStart && pos < host.animationStart + 8) {
                    // Positions from animationStart up to seven past it start after half the add
                    // duration, plus 50 per position minus one step. For example, start 10,
                    // position 12 and addDuration 300 give (12 − 10 − 1) × 50 + 150 = 200, and
                    // position 10 gives 100. All other positions start at once.
                    delay = (pos - host.animationStart - 1) * 50 + (host.timings.addDuration / 2);
                }
                animation.setStartDelay(delay);
            }
            animation.setListener(host.new AddListener(holder));
            animation.start();
        }
        pending.clear();
        host.additionsList.remove(pending);
    }
}
