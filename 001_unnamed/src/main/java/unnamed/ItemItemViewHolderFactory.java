package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.opera.mini.nativc.R;

/**
 * The "more" row at the end of a paged social feed: a spinner shown while the next page loads.
 */
public final class ItemItemViewHolderFactory implements ItemViewHolder.ViewHolderFactory<PullSpinnerViewHolder> {
    public static final ItemItemViewHolderFactory FACTORY = new ItemItemViewHolderFactory();

    private ItemItemViewHolderFactory() {
    }

    @Override
    public PullSpinnerViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        return new PullSpinnerViewHolder(inflater.inflate(R.layout.discover_spinner, parent, false));
    }
}
