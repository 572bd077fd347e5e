package unnamed;

import android.view.View;

/**
 * Holder of the placeholder shown while related clips load; it binds no data.
 */
public class RelatedPlaceholderViewHolder extends ItemViewHolder<Item> {
    public RelatedPlaceholderViewHolder(View view) {
        super(view);
    }
}
