package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.opera.mini.nativc.R;

public final class ClipHolderFactory2 implements ItemViewHolder.ViewHolderFactory {
    public static final ClipHolderFactory2 INSTANCE = new ClipHolderFactory2();

    /**
     * The constructor is private, so INSTANCE is the only instance.
     */
    private ClipHolderFactory2() {
    }

    @Override
    public final ItemViewHolder create(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // The view is not attached to the parent; attaching it is left to RecyclerView.
        return new ViewTypes(layoutInflater.inflate(R.layout.clip_holder_tag, viewGroup, false));
    }
}
