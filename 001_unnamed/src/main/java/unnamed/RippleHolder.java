package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.opera.mini.nativc.R;

/**
 * Singleton factory for the second kind of text holder in the social feeds.
 */
public final class RippleHolder implements ItemViewHolder.ViewHolderFactory {
    public static final RippleHolder INSTANCE = new RippleHolder();

    private RippleHolder() {
    }

    @Override
    public final ItemViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        return new TextViewHolder(inflater.inflate(R.layout.social_holder_empty, parent, false));
    }
}
