package unnamed;

import android.view.View;

/**
 * The button row at the bottom of the recommendations list; a tap passes the toggle request to the
 * section's listener.
 */
public class BottomButtonsViewHolder extends SectionItemViewHolder {

    public BottomButtonsViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBind(ListItem item) {
        super.onBind(item);
        itemView.setOnClickListener(((ClickableItem) item).createClickListener(() -> { }, value -> { }));
    }
}
