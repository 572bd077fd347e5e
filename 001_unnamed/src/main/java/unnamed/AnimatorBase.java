/*
 * Routes RecyclerView's per-holder animation callbacks to move, add, remove or change animations
 * by comparing each holder's left and top before and after layout. a, b and c each pick
 * animateMove when the position differs and a fallback otherwise. animateChange works only when
 * the instance is a DefaultAnimator, since it queues a ChangeInfo on that class's pendingChanges
 * to run later. finishAnimation reports completion through the listener RecyclerView installed.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AnimatorBase extends RecyclerView.ItemAnimator {
    public boolean supportsChangeAnimations = true;


    /**
     * Called by animateChange, a, b and c whenever a holder's left or top differs between the two
     * layouts; its boolean becomes their result.
     */
    public abstract boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY);


    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
            RecyclerView.ItemAnimator.ItemHolderInfo preInfo, RecyclerView.ItemAnimator.ItemHolderInfo postInfo) {
        final int fromX = preInfo.left;
        final int fromY = preInfo.top;
        final int toX, toY;
        // An ignored new holder keeps the pre-layout position as its target, so the move offset
        // shrinks to the old view's leftover translation.
        if (newHolder.shouldIgnore()) {
            toX = preInfo.left;
            toY = preInfo.top;
        } else {
            toX = postInfo.left;
            toY = postInfo.top;
        }

        // The change itself is queued on the concrete animator.
        DefaultAnimator defaultInstance = (DefaultAnimator) this;
        boolean markInactiveSucceed=false;
        // One holder for both states, so the change is only a move of one view.
        if (oldHolder == newHolder) {
            markInactiveSucceed=   defaultInstance.animateMove(oldHolder,fromX,fromY,toX,toY);
        } else {
            // resetAnimation runs on each view below; the old view's translation and alpha are
            // captured before it and restored after, so the change starts from the view's current
            // visual state.
            final float prevTranslationX = oldHolder.itemView.getTranslationX();
            final float prevTranslationY = oldHolder.itemView.getTranslationY();
            final float prevAlpha = oldHolder.itemView.getAlpha();
            defaultInstance.resetAnimation(oldHolder);
            oldHolder.itemView.setTranslationX(prevTranslationX);
            oldHolder.itemView.setTranslationY(prevTranslationY);
            oldHolder.itemView.setAlpha(prevAlpha);
            defaultInstance.resetAnimation(newHolder);
            // Offsets the new view onto the old one's visual spot: with fromX 0, toX 100 and
            // prevTranslationX 10 it gets -(100 - 0 - 10) = -90, drawing it at 10, where the old
            // view shows. The int cast drops any fraction.
            newHolder.itemView.setTranslationX(-(int) (toX- fromX -prevTranslationX));
            newHolder.itemView.setTranslationY(-(int) (toY- fromY -prevTranslationY));
            newHolder.itemView.setAlpha(0);
            // Only queued here; returning true tells RecyclerView to call runPendingAnimations
            // later.
            defaultInstance.pendingChanges.add(new DefaultAnimator.ChangeInfo(
                    oldHolder, newHolder, fromX, fromY, toX ,toY));
            markInactiveSucceed=   true;
        }

        return markInactiveSucceed;
    }


    // Moves the holder if its position changed, otherwise adds it.
    @Override
    public boolean a(RecyclerView.ViewHolder viewHolder,
            RecyclerView.ItemAnimator.ItemHolderInfo preLayoutInfo, RecyclerView.ItemAnimator.ItemHolderInfo postLayoutInfo) {
        // A null preLayoutInfo goes straight to animateAdd; otherwise postLayoutInfo is read and
        // must be non-null.
        if (preLayoutInfo != null && (preLayoutInfo.left != postLayoutInfo.left
                || preLayoutInfo.top != postLayoutInfo.top)) {
            // slide items in if before/after locations differ
            return animateMove(viewHolder, preLayoutInfo.left, preLayoutInfo.top,
                    postLayoutInfo.left, postLayoutInfo.top);
        }
        return animateAdd(viewHolder);
    }

    public abstract boolean animateAdd(RecyclerView.ViewHolder holder);

    // Moves the holder if it is still present at a new position, otherwise removes it.
    @Override
    public boolean b(RecyclerView.ViewHolder viewHolder,
            RecyclerView.ItemAnimator.ItemHolderInfo preLayoutInfo, RecyclerView.ItemAnimator.ItemHolderInfo postLayoutInfo) {
        int oldLeft = preLayoutInfo.left;
        int oldTop = preLayoutInfo.top;
        final View view = viewHolder.itemView;
        // Without post-layout info the view's current layout position is the target.
        final int newLeft = postLayoutInfo==null ? view.getLeft() : postLayoutInfo.left;
        final int newTop = postLayoutInfo==null ? view.getTop() : postLayoutInfo.top;
        // A removed holder always goes to animateRemove, even if its position changed.
        if (!viewHolder.isRemoved() && (oldLeft != newLeft || oldTop != newTop)) {
            // The view is laid out at its new bounds with unchanged width and height, while
            // animateMove still receives the old coordinates as its start.
            view.layout(newLeft, newTop, view.getWidth() + newLeft,
                    view.getHeight() + newTop);
            return animateMove(viewHolder, oldLeft, oldTop, newLeft, newTop);
        }
        return animateRemove(viewHolder);
    }

    public abstract boolean animateRemove(RecyclerView.ViewHolder holder);

    // Moves the holder if its position changed, otherwise finishes it right away.
    @Override
    public boolean c(RecyclerView.ViewHolder viewHolder,
            RecyclerView.ItemAnimator.ItemHolderInfo preInfo, RecyclerView.ItemAnimator.ItemHolderInfo postInfo) {
        if (preInfo.left == postInfo.left && preInfo.top == postInfo.top) {
            a(viewHolder);
            // false tells RecyclerView that no animation was queued for this holder.
            return false;
        }
        return animateMove(viewHolder, preInfo.left, preInfo.top, postInfo.left, postInfo.top);
    }






    public final void finishPending(RecyclerView.ViewHolder holder) {

    }

    public final void startPending(RecyclerView.ViewHolder holder) {

    }

    public final void clearPending(RecyclerView.ViewHolder holder) {

    }

    public final void startAnimation(RecyclerView.ViewHolder viewHolder, boolean oldItem) {

    }

    public final void finishAnimation(RecyclerView.ViewHolder viewHolder, boolean oldItem) {
        // The listener is cast to ItemAnimatorRestoreListener without a check, so it must be one;
        // a null listener makes this a no-op.
        RecyclerView.ItemAnimator.ItemAnimatorListener listener = mListener;
        if (listener != null) {
            ((RecyclerView.ItemAnimatorRestoreListener) listener).onAnimationFinished(viewHolder);
        }
    }



}
