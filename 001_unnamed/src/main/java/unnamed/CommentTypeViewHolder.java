package unnamed;

import android.view.View;

/**
 * The row that shows a comment list's category title.
 */
public class CommentTypeViewHolder extends CommentViewHolderFactory {
    public CommentTypeViewHolder(View itemView) {
        super(itemView);
    }
}
