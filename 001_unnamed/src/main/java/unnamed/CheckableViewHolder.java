/*
 * Binds a CheckableItem to an item view that must be a CircularAvatarView. It hands the item's
 * callback to the view, turns off haptic feedback, and links the item to its view while attached.
 */
package unnamed;

import android.view.View;

public class CheckableViewHolder extends SectionItemViewHolder {

	public CheckableViewHolder(View itemView) {
		super(itemView);
	}

	@Override
	public RecyclerItem getItem() {
		// item must be a CheckableItem or null, or this cast throws.
		return (CheckableItem) item;
	}

	@Override
	public void attachLayoutListener() {
		super.attachLayoutListener();
		final CheckableItem favorite = (CheckableItem) item;
		// With no item bound, nothing is wired.
		if (favorite != null) {
			// This back reference is cleared again in onDetached.
			favorite.view = itemView;
			CircularAvatarView avatarView = (CircularAvatarView) itemView;
			avatarView.setCallback(favorite.callback);

			itemView.setHapticFeedbackEnabled(false);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every click reports false to the callback.
					favorite.callback.onItemClicked(false);
				}
			});
		}
	}

	@Override
	public void onDetached() {
		CheckableItem favorite = (CheckableItem) item;
		if (favorite != null) {
			favorite.view = null;
		}
	}
}
