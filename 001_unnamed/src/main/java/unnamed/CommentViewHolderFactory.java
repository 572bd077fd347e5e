package unnamed;

import android.view.View;

/**
 * Base holder of the rows of a comment list. Clicks on the row go to the list's click listener;
 * holders with their own buttons override setItemListener.
 */
public class CommentViewHolderFactory extends SectionItemViewHolder {
    public interface ItemListener {
    }

    public interface ClickListener extends ItemListener {
        void onItemClick(CommentViewHolderFactory holder, View view);
    }

    public interface LongClickListener {
        void onItemLongClick(CommentViewHolderFactory holder, View view);
    }

    public interface ItemClickListener extends ClickListener {
    }

    public interface ItemLongClickListener extends LongClickListener {
    }

    public CommentViewHolderFactory(View itemView) {
        super(itemView);
    }

    public void bind(ListItem item) {
        this.item = item;
    }

    public void setItemListener(ItemListener listener) {
    }

    public void setClickListener(final ClickListener listener) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(CommentViewHolderFactory.this, v);
            }
        });
    }
}
