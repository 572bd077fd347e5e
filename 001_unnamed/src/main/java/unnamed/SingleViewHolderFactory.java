package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Builds plain holders of one layout for one view type; other types yield null.
 */
public class SingleViewHolderFactory implements ViewHolderFactory {
    public final int viewType;
    public final int layoutId;

    public SingleViewHolderFactory(int viewType, int layoutId) {
        this.viewType = viewType;
        this.layoutId = layoutId;
    }

    @Override
    public SectionItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
        if (viewType != this.viewType) {
            return null;
        }
        return new SectionItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }
}
