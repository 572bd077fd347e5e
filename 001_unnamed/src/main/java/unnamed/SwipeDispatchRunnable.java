/*
 * Delivers a swipe to the callback only once the list is idle, retrying by reposting itself to the
 * RecyclerView until then.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public class SwipeDispatchRunnable implements Runnable {
    public final ItemTouchController adapter;
    public final ItemTouchController.PendingAnimation holder;
    public final int position;

    public SwipeDispatchRunnable(ItemTouchController adapter, ItemTouchController.PendingAnimation holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void run() {
        RecyclerView recyclerView = adapter.recyclerView;
        // If the view is detached, the holder awaits cleanup or the item has no adapter position,
        // the swipe is dropped without retry.
        if (recyclerView != null && recyclerView.isAttachedToWindow() && !holder.pendingCleanup && holder.viewHolder.getAdapterPosition() != -1) {
            RecyclerView.ItemAnimator animator = adapter.recyclerView.getItemAnimator();
            if (animator == null || !animator.isRunning((RecyclerView.ItemAnimator.ItemAnimatorFinishedListener) null)) {
                ItemTouchController adapter = this.adapter;
                int outstandingAnimationCount = adapter.recoverAnimations.size();
                boolean pendingAnimations = false;
                // Any recover animation not yet ended counts as pending; the loop checks all of
                // them without stopping early.
                for (int i = 0; i < outstandingAnimationCount; i++) {
                    if (!adapter.recoverAnimations.get(i).ended) {
                        pendingAnimations = true;
                    }
                }
                if (!pendingAnimations) {
                    this.adapter.callback.onSwiped(holder.viewHolder, position);
                    return;
                }
            }
            // Reached when the item animator is running or a recover animation is pending; posting
            // again retries on a later pass.
            adapter.recyclerView.post(this);
        }
    }
}
