package unnamed;

import android.view.View;
import android.widget.TextView;

import com.opera.mini.nativc.R;

/**
 * A comment row of the comment list (not the messages list's {@link CommentViewHolder}): its
 * author's name, body, like, reply and menu views. Clicks on the like and reply views go to the list's click
 * listener with the view that was clicked.
 */
public class CommentItemViewHolder extends CommentViewHolderFactory {
    public final TextView nameView;
    public final View bodyView;
    public final View likeView;
    public final View replyView;
    public final View menuView;

    public CommentItemViewHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.user_name);
        bodyView = itemView.findViewById(R.id.comment_body);
        likeView = itemView.findViewById(R.id.comment_like);
        replyView = itemView.findViewById(R.id.comment_reply);
        menuView = itemView.findViewById(R.id.comment_menu);
    }

    /** Shows the comment's author and text, and its like as the user's vote has it. */
    @Override
    public void onBind(ListItem item) {
        nameView.setText(((CheckableItem) item).owner.user.name);
        ((TextView) bodyView).setText(((CheckableItem) item).owner.content);
        likeView.setActivated(((CheckableItem) item).checked);
    }

    @Override
    public void setClickListener(final ClickListener listener) {
        super.setClickListener(listener);
        View.OnClickListener forward = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(listener, v);
            }
        };
        likeView.setOnClickListener(forward);
        replyView.setOnClickListener(forward);
    }

    public void onButtonClick(ClickListener listener, View view) {
        listener.onItemClick(this, view);
    }
}
