/*
 * Binds the "view all replies" row of a comment list. The item's priority sets the button: 0 shows
 * the "view all" text and enables it, 1 shows "loading more" and disables it. Clicks on the button
 * go to the registered listener together with this holder.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.opera.mini.nativc.R;

public class ViewAllRepliesHolder extends CommentViewHolderFactory {

    public final TextView viewAllButton;

    public ViewAllRepliesHolder(View itemView) {
        super(itemView);
        viewAllButton = itemView.findViewById(R.id.view_all_replies);
    }

    @Override
    public void bind(ListItem item) {
        super.bind(item);
        // The item must be a TypedTask, or the cast throws.
        PrioritizedTask t = (PrioritizedTask.TypedTask) item;
        // Priorities other than 0 and 1 leave the text and enabled state from the previous binding
        // of this recycled holder.
        if (t.getPriority() == 0) {
            viewAllButton.setText(viewAllButton.getContext().getString(R.string.comments_view_all_replies));
            viewAllButton.setEnabled(true);
        } else if (t.getPriority() == 1) {
            viewAllButton.setText(viewAllButton.getContext().getString(R.string.comments_loading_more));
            viewAllButton.setEnabled(false);
        }
    }

    @Override
    public void setItemListener(final CommentViewHolderFactory.ItemListener listener) {
        // Clicks pass this holder and the view on; the listener must be a ClickListener.
        viewAllButton.setOnClickListener(new View.OnClickListener() {
            // The listener is cast on each click, so a listener of the wrong type fails only when
            // the button is clicked.
            @Override
            public void onClick(View v) {
                ((CommentViewHolderFactory.ClickListener) listener).onItemClick(ViewAllRepliesHolder.this, v);
            }
        });
    }
}
