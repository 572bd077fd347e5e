/*
 * Shared stateless factory that inflates the clip description layout without attaching it to
 * parent and wraps it in a SocialDescriptionViewHolder.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.opera.mini.nativc.R;

public final class ClipHolderFactory implements ItemViewHolder.ViewHolderFactory {

    public static final ClipHolderFactory INSTANCE = new ClipHolderFactory();

    private ClipHolderFactory() {
    }

    @Override
    public final ItemViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        return new SocialDescriptionViewHolder(inflater.inflate(R.layout.clip_holder_description, parent, false));
    }
}
