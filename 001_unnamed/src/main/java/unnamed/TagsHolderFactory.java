/*
 * A single shared factory that inflates the tags detail layout and wraps the view in an
 * ItemHolder.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.opera.mini.nativc.R;

public final class TagsHolderFactory implements ItemViewHolder.ViewHolderFactory {
	public static final TagsHolderFactory INSTANCE;

	static {
		INSTANCE = new TagsHolderFactory();
	}

	private TagsHolderFactory() {
	}

	@Override
	public final ItemViewHolder create(LayoutInflater inflater, ViewGroup parent) {
		// Passing false uses the parent's layout params but leaves attaching the view to the
		// caller.
		return new ItemHolder(inflater.inflate(R.layout.clip_holder_detail_tags, parent, false));
	}

}
