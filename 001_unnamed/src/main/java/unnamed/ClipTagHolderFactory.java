/*
 * Single shared factory that inflates the clip tag layout and wraps the view in a ViewTypes
 * holder.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.opera.mini.nativc.R;

public final class ClipTagHolderFactory implements ItemViewHolder.ViewHolderFactory {
    public static final ClipTagHolderFactory INSTANCE = new ClipTagHolderFactory();

    private ClipTagHolderFactory() {
    }

    @Override
    public final ItemViewHolder create(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Passing false leaves attaching to the caller; viewGroup only supplies layout params.
        return new ViewTypes(layoutInflater.inflate(R.layout.clip_holder_tag, viewGroup, false));
    }
}
