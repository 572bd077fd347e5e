/*
 * A DataSetObserver that refills items from its bookmarks adapter each time the adapter reports a
 * change; the other methods read or edit that list.
 */
package unnamed;

import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps only the selected entries of its source, rebuilt on every change.
 */
public class NodeDataObserver extends DataSetObserver {

	public final List<BookmarkEntry> items;
	/**
	 * Must be set before the first onChanged, which reads it with no null check.
	 */
	public BookmarksAdapterBase source;

	public NodeDataObserver() {
		super();
		this.items = new ArrayList<BookmarkEntry>();
	}

	public List<Bookmark> getNodes() {
		return BookmarkUtils.unwrapAll(this.items);
	}

	public List<BookmarkEntry> getItemsView() {
		return Collections.unmodifiableList(this.items);
	}

	public boolean isEmpty() {
		return this.items.isEmpty();
	}

	public int size() {
		return this.items.size();
	}

	public boolean addItem(BookmarkEntry f) {
		return this.items.add(f);
	}

	public void clearItems() {
		this.items.clear();
	}

	@Override
	public void onChanged() {
		super.onChanged();

		// Cleared first so entries deselected since the last change drop out; entries added
		// through addItem are lost here as well, and order follows the source.
		items.clear();
		for (BookmarkEntry f : source.getItems()) {
			if (f.selected) {
				items.add(f);
			}
		}
	}
}
