/*
 * Singleton factory that inflates the related-placeholder layout into a
 * RelatedPlaceholderViewHolder. It passes false so that the parent supplies only layout params and
 * the view is not attached yet.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.opera.mini.nativc.R;

public final class RelatedPlaceholderHolderFactory implements ItemViewHolder.ViewHolderFactory {
    public static final RelatedPlaceholderHolderFactory INSTANCE = new RelatedPlaceholderHolderFactory();

    private RelatedPlaceholderHolderFactory() {
    }

    @Override
    public final ItemViewHolder create(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return new RelatedPlaceholderViewHolder(layoutInflater.inflate(R.layout.clip_holder_related_placeholder, viewGroup, false));
    }
}
