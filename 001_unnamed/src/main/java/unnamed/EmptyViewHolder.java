package unnamed;

import android.view.View;

/**
 * The row shown in place of the comments when the list has none.
 */
public class EmptyViewHolder extends CommentViewHolderFactory {
    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
