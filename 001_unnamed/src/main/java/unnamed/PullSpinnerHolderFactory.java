package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.opera.mini.nativc.R;

/**
 * Singleton factory for the loading spinner row of a paged list.
 */
public final class PullSpinnerHolderFactory implements ItemViewHolder.ViewHolderFactory<PullSpinnerHolder> {
    public static final PullSpinnerHolderFactory INSTANCE = new PullSpinnerHolderFactory();

    private PullSpinnerHolderFactory() {
    }

    @Override
    public PullSpinnerHolder create(LayoutInflater inflater, ViewGroup parent) {
        return new PullSpinnerHolder(inflater.inflate(R.layout.discover_spinner, parent, false));
    }
}
