package unnamed;

import android.view.View;

/**
 * The row under a comment that loads the replies not shown yet; its item is the
 * {@link PrioritizedTask.TypedTask} that says where to continue.
 */
public class ExpandRepliesViewHolder extends CommentViewHolderFactory {

    public ExpandRepliesViewHolder(View itemView) {
        super(itemView);
    }
}
