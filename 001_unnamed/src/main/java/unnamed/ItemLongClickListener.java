package unnamed;

import android.view.View;

/**
 * Hands a long click on a comment row to the list's long-click listener, with the view pressed.
 */
public class ItemLongClickListener implements View.OnLongClickListener {
    public final CommentViewHolderFactory holder;
    public final CommentViewHolderFactory.LongClickListener listener;

    public ItemLongClickListener(CommentViewHolderFactory holder,
                                 CommentViewHolderFactory.LongClickListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public boolean onLongClick(View v) {
        listener.onItemLongClick(holder, v);
        return true;
    }
}
