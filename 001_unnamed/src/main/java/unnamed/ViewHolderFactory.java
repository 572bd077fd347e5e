/*
 * Creates a section item view holder for a parent group and a view-type id.
 */
package unnamed;

import android.view.ViewGroup;

public interface ViewHolderFactory {

    SectionItemViewHolder createViewHolder(ViewGroup parent, int viewType);
}
