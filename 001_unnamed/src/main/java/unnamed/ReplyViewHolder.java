package unnamed;

import android.view.View;

/**
 * A reply row of the comment list. Its reply button goes to the reply listener when one is set,
 * else to the list's click listener like a comment's.
 */
public class ReplyViewHolder extends CommentItemViewHolder {
    public interface Listener {
        void onReplyClick(ReplyViewHolder holder);
    }

    public interface ReplyClickListener extends Listener {
    }

    public Listener replyListener;

    public ReplyViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onButtonClick(ClickListener listener, View view) {
        if (view == replyView && replyListener != null) {
            replyListener.onReplyClick(this);
        } else {
            super.onButtonClick(listener, view);
        }
    }
}
