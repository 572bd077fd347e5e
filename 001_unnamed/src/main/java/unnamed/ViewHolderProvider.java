package unnamed;

import android.view.ViewGroup;

/**
 * Builds the page of one start page category or clip section, to be shown in the pager.
 */
public interface ViewHolderProvider {
    ViewHolder createPage(ViewGroup container, ClipData category, boolean first, boolean selected);
}
