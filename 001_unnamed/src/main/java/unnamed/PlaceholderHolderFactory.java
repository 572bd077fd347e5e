/*
 * Singleton factory that inflates the placeholder layout into a new SocialPlaceholderHolder.
 * Passing false to inflate leaves the view unattached; the parent only supplies the layout
 * parameters.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.opera.mini.nativc.R;

public final class PlaceholderHolderFactory implements ItemViewHolder.ViewHolderFactory {
    public static final PlaceholderHolderFactory INSTANCE = new PlaceholderHolderFactory();

    private PlaceholderHolderFactory() {
    }

    @NonNull
    @Override
    public final ItemViewHolder create(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new SocialPlaceholderHolder(
                inflater.inflate(R.layout.social_holder_placeholder_cinema, parent, false), 0, 0);
    }
}
