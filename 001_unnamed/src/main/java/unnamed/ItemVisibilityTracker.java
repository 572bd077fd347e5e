/*
 * Tracks where one list item stands relative to the adapter window that shows it. It reports
 * whether the item is before, in or after the visible rows, its on-screen bounds and its visible
 * percentage. Bounds and percentage are cached in ViewState. invalidateAll marks that cache dirty,
 * then calls every registered listener. Each listener recomputes its value and calls its callback
 * only when the value differs from the last one it saw. A null window stands for an item outside
 * any adapter.
 */
package unnamed;

import android.graphics.Rect;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class ItemVisibilityTracker {

	public enum Visibility {

		BEFORE_WINDOW,
		IN_WINDOW,
		AFTER_WINDOW,
		NONE;

	}

	public interface InvalidationListener {

		void onInvalidated();
	}

	public final ListItem item;
	/**
	 * The adapter currently showing the item, or null; null makes every query answer NONE, 0
	 * percent or not visible, and keeps the caches dirty.
	 */
	public ItemAnimationAdapter window;
	/**
	 * Insertion-ordered, so listeners run in registration order; keyed by callback, so registering
	 * the same callback again replaces its listener.
	 */
	public final HashMap<Object, InvalidationListener> callbacks = new LinkedHashMap<>();
	public final ViewState state = new ViewState();

	public ItemVisibilityTracker(ListItem item) {
		this.item = item;
	}

	/**
	 * True while the item is in no adapter window, so what was known of its place no longer holds.
	 */
	public boolean isStale() {
		return window == null;
	}

	public Visibility getVisibility() {
		ItemAnimationAdapter adapter = window;
		Visibility visibility;
		if (adapter == null) {
			visibility = Visibility.NONE;
		} else if (!adapter.recyclerView.isAttachedToWindow()) {
			visibility = Visibility.NONE;
		} else if (adapter.animatedItems.containsKey(item)) {
			visibility = Visibility.IN_WINDOW;
		} else {
			// The first visible position is cached until the adapter marks it dirty.
			if (adapter.firstVisibleDirty) {
				adapter.firstVisiblePosition = ((LinearLayoutManager) adapter.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
				adapter.firstVisibleDirty = false;
			}
			int firstVisible = adapter.firstVisiblePosition;
			// An item at or before the first visible position is BEFORE_WINDOW and one after it is
			// AFTER_WINDOW; a negative position means no visible row and gives NONE. Example:
			// first visible 4, item index 2 gives BEFORE_WINDOW and index 7 gives AFTER_WINDOW. An
			// item absent from the list has index -1 and also counts as BEFORE_WINDOW.
			visibility = firstVisible < 0 ? Visibility.NONE
					: adapter.wrappedObserver.items.indexOf(item) <= firstVisible
							? Visibility.BEFORE_WINDOW : Visibility.AFTER_WINDOW;
		}
		return visibility;
	}

	public interface VisibilityCallback {
		void onVisibilityChanged(ListItem item, Visibility visibility);
	}

	public void addVisibleListener(final VisibleCallback callback) {
		callbacks.put(callback, new VisibleStateListener(callback));
	}

	public class VisibleStateListener implements InvalidationListener {

		public final VisibleCallback callback;
		public boolean lastVisible;

		public VisibleStateListener(VisibleCallback callback) {
			this.callback = callback;
			// The baseline is taken at registration, so only a later change is reported.
			lastVisible = isItemVisible();
		}

		@Override
		public void onInvalidated() {
			boolean visible = isItemVisible();
			if (lastVisible != visible) {
				lastVisible = visible;
				callback.onVisibleChanged(item, visible);
			}
		}
	}

	/**
	 * Tells an item adapter observer how many of the item's children are shown: all of them while
	 * the item is visible, none otherwise.
	 */
	public class ObserverWrapper implements InvalidationListener {

		public final ItemAdapter.Observer observer;

		public ObserverWrapper(ItemAdapter.Observer observer) {
			this.observer = observer;
		}

		@Override
		public void onInvalidated() {
			observer.onChildCountChanged(item, isItemVisible() ? item.getItemCount() : 0);
		}
	}

	public void removeListener(VisibilityCallback callback) {
		callbacks.remove(callback);
	}

	public void addPercentListener(PercentCallback callback) {
		callbacks.put(callback, new PercentListener(callback));
	}

	public boolean getLocalVisibleRect(Rect rect) {
		ViewState viewState = state;
		boolean available = true;
		// Bounds are recomputed only after invalidateAll; they come from the holder's view edges
		// in its parent's coordinates.
		if (viewState.visibilityDirty) {
			ItemAnimationAdapter adapter = window;
			boolean missing;
			if (adapter != null) {
				Rect visibleRect = viewState.visibleRect;
				SectionItemViewHolder holder = adapter.animatedItems.get(item);
				boolean found = false;
				// The holder must be attached, flagged visible and of nonzero width and height for
				// its bounds to count.
				if (holder != null && holder.attached && holder.visible
						&& holder.itemView.getHeight() > 0 && holder.itemView.getWidth() > 0) {
					visibleRect.set(holder.itemView.getLeft(), holder.itemView.getTop(),
							holder.itemView.getRight(), holder.itemView.getBottom());
					found = true;
				}
				missing = !found;
			} else {
				missing = true;
			}
			viewState.visibleChanged = missing;
			// While the item has no window the state stays dirty, so the next call tries again.
			viewState.visibilityDirty = window == null;
		}
		// When bounds are unavailable, rect is left untouched and false is returned.
		if (viewState.visibleChanged) {
			available = false;
		} else {
			rect.set(viewState.visibleRect);
		}
		return available;
	}


	public int getVisiblePercent() {
		ViewState viewState = state;
		if (viewState.fractionDirty) {
			ItemAnimationAdapter adapter = window;
			int percent = 100;
			if (adapter != null) {
				SectionItemViewHolder holder = adapter.animatedItems.get(item);
				if (holder != null && holder.attached && holder.visible) {
					// A fully visible item keeps 100; otherwise the shown share of its area is
					// used, and any nonzero area gives at least 1. Example: a 200x100 view showing
					// 200x30 gives 6000*100/20000 = 30; showing 1x1 gives 0 by division, raised to
					// 1.
					if (!holder.isFullyVisible()) {
						if (holder.getVisibleRect(SectionItemViewHolder.TEMP_RECT)) {
							int height = SectionItemViewHolder.TEMP_RECT.height();
							int visibleArea = SectionItemViewHolder.TEMP_RECT.width() * height;
							if (visibleArea != 0) {
								int itemHeight = holder.itemView.getHeight();
								percent = Math.max(1, visibleArea * 100 / (holder.itemView.getWidth() * itemHeight));
							} else {
								percent = 0;
							}
						} else {
							percent = 0;
						}
					}
				} else {
					percent = 0;
				}
			} else {
				percent = 0;
			}
			viewState.percent = percent;
			viewState.fractionDirty = window == null;
		}
		return viewState.percent;
	}

	public boolean isItemVisible() {
		ItemAnimationAdapter adapter = window;
		if (adapter != null) {
			SectionItemViewHolder holder = adapter.animatedItems.get(item);
			if (holder != null && holder.attached && holder.visible
					&& (holder.isFullyVisible() || holder.isPartiallyVisible())) {
				return true;
			}
		}
		return false;
	}

	public void invalidateAll() {
		ViewState viewState = state;
		// Both caches are marked dirty before any listener runs, so each recomputation reads fresh
		// values.
		viewState.fractionDirty = true;
		viewState.visibilityDirty = true;
		for (InvalidationListener listener: callbacks.values()) {
			listener.onInvalidated();
		}
	}

	public class ViewState {

		public boolean fractionDirty = true;
		public boolean visibilityDirty = true;
		// Set when the item's bounds could not be read.
		public boolean visibleChanged;
		public int percent;
		public Rect visibleRect = new Rect();
	}

	public interface PercentCallback {
		void onPercentChanged(ListItem item, int visiblePercent);
	}

	public class ViewportListener implements InvalidationListener, Runnable {

		public final VisibilityCallback callback;
		public Visibility lastVisibility;
		public final Rect area;
		public final Rect tempRect = new Rect();
		public boolean notified;

		public ViewportListener(VisibilityCallback callback, Rect boundsRect) {
			this.callback = callback;
			lastVisibility = getVisibility();
			area = boundsRect;
		}

		@Override
		public void onInvalidated() {
			// The check is deferred to the main thread, and each invalidation posts its own run.
			MainThreadUtils.post(this);
		}

		@Override
		public void run() {
			Visibility visibility = getVisibility();

			/*
				Report visibility changes and "in viewport" -> "partially outside viewport"
				changes.
			*/

			if (visibility != Visibility.IN_WINDOW || area == null) {
				if (visibility != lastVisibility) {
					lastVisibility = visibility;
					notified = true;
					callback.onVisibilityChanged(item, visibility);
				}
			} else if (getLocalVisibleRect(tempRect)) {
				if (lastVisibility != visibility || notified || !tempRect.equals(area)) {
					lastVisibility = visibility;
					notified = false;
					callback.onVisibilityChanged(item, visibility);
				}
			} else {
				// In the window without readable bounds, a report fires on a change or when the
				// last report came from the bounds branch.
				if (lastVisibility != visibility || !notified) {
					lastVisibility = visibility;
					notified = true;
					callback.onVisibilityChanged(item, visibility);
				}
			}
		}
	}

	public class PercentListener implements InvalidationListener {

		public final PercentCallback callback;
		public int lastPercent;

		public PercentListener(PercentCallback callback) {
			this.callback = callback;
			// The baseline is taken at registration, so only a later change is reported.
			lastPercent = getVisiblePercent();
		}

		@Override
		public void onInvalidated() {
			int percent = getVisiblePercent();
			if (lastPercent != percent) {
				lastPercent = percent;
				callback.onPercentChanged(item, percent);
			}
		}
	}

	public interface VisibleCallback {

		void onVisibleChanged(ListItem item, boolean visible);
	}


}
