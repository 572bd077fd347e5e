package unnamed;

import android.view.ViewGroup;

/**
 * Wraps a new MinHeightView in a padded view holder for ItemBinder.VIEW_TYPE and returns null for
 * any other view type, so other types must be built elsewhere.
 */
public final class NewsViewHolderFactory implements ViewHolderFactory {
    @Override
    public SectionItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ItemBinder.VIEW_TYPE) {
            MinHeightView newsItemView = new MinHeightView(parent.getContext());
            return new PaddedViewHolder(newsItemView);
        } else {
            return null;
        }
    }
}
