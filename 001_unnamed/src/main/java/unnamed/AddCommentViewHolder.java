package unnamed;

import android.view.View;

/**
 * The row that opens the editor for a new top-level comment.
 */
public class AddCommentViewHolder extends CommentViewHolderFactory {

    public AddCommentViewHolder(View itemView) {
        super(itemView);
    }
}
