/*
 * Stateless singleton factory with a private constructor that inflates the empty social-holder
 * layout, without attaching it to root, and wraps it in a TextViewHolder.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.opera.mini.nativc.R;

public final class SocialHolderFactory implements ItemViewHolder.ViewHolderFactory {

    public static final SocialHolderFactory INSTANCE = new SocialHolderFactory();

    private SocialHolderFactory() {
    }

    @Override
    public final ItemViewHolder create(LayoutInflater inflater, ViewGroup root) {
        return new TextViewHolder(inflater.inflate(R.layout.social_holder_empty, root, false));
    }

}
