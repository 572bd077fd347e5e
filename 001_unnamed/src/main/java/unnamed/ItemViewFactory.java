package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the view holders of section items: a plain holder over an empty view of the parent's context.
 */
public class ItemViewFactory implements ViewHolderFactory {
    @Override
    public SectionItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return new SectionItemViewHolder(new View(parent.getContext()));
    }
}
