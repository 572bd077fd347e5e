package unnamed;

import android.view.ViewGroup;

public interface ViewHolderFactory {

    /**
     * Builds the holder for viewType; parent is the group the view is created in.
     */
    ViewHolder2 createViewHolder(ViewGroup parent, int viewType);
}
