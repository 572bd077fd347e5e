/*
 * Holds a plain list of feed items whose only managed entry is a single trailing
 * MorePublishersItem, added and removed on demand. Each change is announced to registered item
 * listeners through itemUpdates. The adapter always reports itself loaded and ignores load-state
 * listeners and recycler-view binding. It creates view holders only for the left side, inflating a
 * header whose text comes from the item.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MorePublishersAdapter implements NewsFeedView {
	public final List<ListItem> items = new ArrayList<>();

	public final ListUpdateBus itemUpdates = new ListUpdateBus();

	@Override
	public void setRecyclerView(RecyclerView view) {
	}

	@Override
	public TabsPresenter getController() {
		return null;
	}

	@Override
	public void addItemListener(ObservableFeedItemList.ItemListener listener) {
		itemUpdates.listeners.add(listener);
	}

	@Override
	public void removeItemListener(ObservableFeedItemList.ItemListener listener) {
		itemUpdates.listeners.remove(listener);
	}

	@Override
	public void addListener(LoadStateListener listener) {
	}

	@Override
	public void removeListener(LoadStateListener listener) {
	}

	@Override
	public LoadState getLoadState() {
		return LoadState.LOADED;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public List<ListItem> getItems() {
		// Returns a copy, so callers cannot change the adapter's own list.
		return new ArrayList<ListItem>(items);
	}

	@Override
	public ViewHolderFactory getLeftAdapter() {
		return new MorePublishersViewHolderFactory();
	}

	@Override
	public ViewHolderFactory getRightAdapter() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Does nothing when a MorePublishersItem is already present, so the list never holds two.
	 * Otherwise it appends one and reports an insert at the old size, for example position 3 for a
	 * three-item list.
	 */
	public void addMoreItem(int colorId) {
		if (hasMoreItem()) {
			return;
		}

		int position = items.size();
		MorePublishersItem moreItem = new MorePublishersItem(colorId);
		items.add(moreItem);
		itemUpdates.dispatchInserted(position, Collections.singletonList(moreItem));
	}

	public void removeMoreItem() {
		if (!hasMoreItem()) return;

		// Removes the last entry, which is where addMoreItem placed the item, and reports a
		// single-item removal at that index.
		int index = items.size() - 1;
		items.remove(index);
		itemUpdates.dispatchRemoved(index, 1);
	}

	public final boolean hasMoreItem() {
		for (ListItem item : items) {
			if (item instanceof MorePublishersItem) return true;
		}
		return false;
	}

	public static class MorePublishersViewHolderFactory implements ViewHolderFactory {

		@Override
		public SectionItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
			// Any other view type gets null.
			if (viewType == MorePublishersItem.VIEW_TYPE) {
				View view = BuilderUtil.inflateLayout(parent, R.layout.more_publishers_header, parent, false);
				return new SectionItemViewHolder(view) {
					@Override
					public void onBoundsChanged(int left, int top, int right, int bottom) {
					}

					@Override
					public void onBind(ListItem item) {
						super.onBind(item);
						MorePublishersItem moreItem = (MorePublishersItem) item;
						((TextView) itemView).setText(moreItem.text);
					}
				};
			}

			return null;
		}
	}
}
