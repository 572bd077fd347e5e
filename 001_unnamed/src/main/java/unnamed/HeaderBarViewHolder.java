package unnamed;

import android.view.View;
import android.widget.TextView;

/**
 * The title row above a group of publisher carousels.
 */
public class HeaderBarViewHolder extends SectionItemViewHolder {

    public HeaderBarViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBind(ListItem item) {
        ((TextView) itemView).setText(((TextItem) item).value);
    }
}
