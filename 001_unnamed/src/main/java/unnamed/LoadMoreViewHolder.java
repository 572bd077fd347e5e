package unnamed;

import android.view.View;

/**
 * The row that loads the next page of comments; its item is the {@link PrioritizedTask.SimpleTask}
 * holding the cursor.
 */
public class LoadMoreViewHolder extends CommentViewHolderFactory {
    public LoadMoreViewHolder(View itemView) {
        super(itemView);
    }
}
