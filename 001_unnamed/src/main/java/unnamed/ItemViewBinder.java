package unnamed;

import android.view.ViewGroup;

/**
 * Makes a section's view holders with its factory; the fallback factory, if any, takes the view
 * types the first one leaves without a holder.
 */
public class ItemViewBinder implements ViewHolderFactory {
    public final ViewHolderFactory factory;
    public final ViewHolderFactory fallback;

    public ItemViewBinder(ViewHolderFactory factory, ViewHolderFactory fallback) {
        this.factory = factory;
        this.fallback = fallback;
    }

    @Override
    public SectionItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
        SectionItemViewHolder holder = factory.createViewHolder(parent, viewType);
        if (holder == null && fallback != null) {
            holder = fallback.createViewHolder(parent, viewType);
        }
        return holder;
    }
}
