/*
 * Singleton factory that inflates the empty clip-profile layout into a TextViewHolder.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.opera.mini.nativc.R;

public final class EmptyHolderFactory implements ItemViewHolder.ViewHolderFactory {
    public static final EmptyHolderFactory INSTANCE = new EmptyHolderFactory();

    private EmptyHolderFactory() {
    }

    @Override
    public final ItemViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false; the parent supplies only layout parameters, and the list attaches
        // the view.
        return new TextViewHolder(
                inflater.inflate(R.layout.clip_profile_holder_empty, parent, false));
    }
}
