/*
 * Keeps a list of ad items, counts the pending ones per placement, and purges the completed ones.
 * removeCompleted reports each completed item to the reporter, destroys it and removes it from the
 * list. After that it notifies every listener once, and only if something was removed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Manages those items being tracked or shown and whether they are completed or not.
 */
public class ItemTracker {

	/** Items that we're currently tracking. */
	public final List<AdData> items = new ArrayList<AdData>();
	public final ObserverList<Listener> listeners = new ObserverList<Listener>();
	public final AdEventReporter store;
	public final MonotonicClock scheduler;

	public ItemTracker(MonotonicClock scheduler, AdEventReporter store) {
		this.scheduler = scheduler;
		this.store = store;
	}

	public static boolean isPending(AdData trackable) {
		return !trackable.isCompleted();
	}

	public static boolean containsLabel(AdPlacement label, AdData trackable) {
		return trackable.request.spaces.contains(label);
	}

	/**
	 * Each pending item adds 1 for every placement in its request's spaces, so two pending items
	 * that both hold placement P give P a count of 2. labels.get must return a count for every
	 * placement it meets, since count + 1 unboxes that count.
	 */
	public Map<AdPlacement, Integer> countLabels() {
		Map<AdPlacement, Integer> labels = ProviderUtils.newCountMap();

		List<AdData> pending = new ArrayList<AdData>(items.size());
		for (AdData item : items) {
			if (isPending(item)) {
				pending.add(item);
			}
		}
		for (AdData ad : pending) {
			for (AdPlacement label : ad.request.spaces) {
				Integer count = labels.get(label);
				labels.put(label, count + 1);
			}
		}
		return labels;
	}

	public void addListener(ItemTracker.Listener listener) {
		this.listeners.add(listener);
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	public final void notifyListeners() {
		for (ItemTracker.Listener listener : listeners) {
			listener.onChanged();
		}
	}

	/**
	 * Removes completed items from {@link #items} and notifies listeners if any were removed.
	 */
	public void removeCompleted() {
		boolean changed = false;
		// Removal goes through the iterator so the list can shrink while it is being walked.
		for (Iterator<AdData> i = items.iterator(); i.hasNext();) {
			AdData item = i.next();
			if (item.isCompleted()) {
				store.onAdCached(item);
				item.destroy();
				i.remove();
				changed = true;
			}
		}
		// Listeners get a single onChanged per call, and none when no item was completed.
		if (changed) {
			notifyListeners();
		}
	}

	public interface Listener {
		/**
		 * Called when the tracked items have changed.
		 */
		void onChanged();

		void onUpdated(boolean dataChanged, Set<AdPlacement> requestedLabels);
	}
}
