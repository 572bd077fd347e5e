package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.opera.mini.nativc.R;

/**
 * Singleton factory for the placeholder at the foot of a social feed; it has no section spacing.
 */
public final class FooterHolderFactory implements ItemViewHolder.ViewHolderFactory {
    public static final FooterHolderFactory INSTANCE = new FooterHolderFactory();

    private FooterHolderFactory() {
    }

    @Override
    public final ItemViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        return new SocialPlaceholderHolder(
                inflater.inflate(R.layout.social_holder_placeholder, parent, false), 0, 0);
    }
}
