/*
 * Presents a replaceable NewsFeedView, built by a Source, as one stable view. Reads go to
 * whichever view is current. Item events from that view pass through a forwarder to this wrapper's
 * own listeners. rebuild swaps in a fresh view and reports the difference from the old item count
 * as change, insert or remove events. The LifecycleBase config is disconnected before each swap
 * and reconnected after it.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ConcurrentModificationException;
import java.util.List;

public class DiffListWrapper implements NewsFeedView {

	public final Source delegate;
	public final LifecycleBase config;
	public final LoadStateNotifier listeners = new LoadStateNotifier();
	public final ListUpdateBus callbacks = new ListUpdateBus();
	public final ListUpdateForwarder forwarder = new ListUpdateForwarder();

	/**
	 * Both factories read current when they are called, not when they are created, so after
	 * rebuild they hand out the new view's adapters.
	 */
	public final ViewHolderFactory startFactory = (parent, type) -> {
		return this.current.getLeftAdapter().createViewHolder(parent, type);
	};
	public final ViewHolderFactory endFactory = (parent, type) -> {
		return this.current.getRightAdapter().createViewHolder(parent, type);
	};

	/**
	 * Replaced by rebuild; every read-through method uses the view that is current at call time.
	 */
	public NewsFeedView current;
	/**
	 * True while runGuarded is running an event.
	 */
	public boolean dispatching;

	public DiffListWrapper(Source delegate, LifecycleBase config) {
		this.delegate = delegate;
		this.config = config;

		// The owner is set before the presenter copies it, so both refer to this wrapper.
		this.config.owner = this;
		this.config.presenter.owner = this.config.owner;

		// attach precedes create, and connect runs only once current exists; forwarder and
		// load-state source are hooked to the first view last.
		this.delegate.attach(this);
		this.current = this.delegate.create();
		this.config.connect();

		this.current.addItemListener(forwarder);
		this.listeners.setSource(current);
	}

	public interface Source {

		NewsFeedView create();
		void attach(DiffListWrapper controller);
		boolean isReady();
		void dispose();
	}

	public NewsFeedView getCurrent() {
		return current;
	}

	/**
	 * Compares the old item count with the new current view. Example: size 3 and 5 new items gives
	 * dispatchChanged for items 0..2, then dispatchInserted(3, items 3..4). Size 5 and 3 new items
	 * gives dispatchChanged for 0..2, then dispatchRemoved(3, 2). With no overlap the change
	 * event is skipped.
	 */
	public void setSize(int size) {
		int count = Math.min(current.getItemCount(), size);
		if (count != 0) {
			runGuarded(new Runnable() {
				@Override
				public void run() {
					callbacks.dispatchChanged(0, current.getItems().subList(0, count));
				}
			});
		}
		if (size < current.getItemCount()) {
			runGuarded(new Runnable() {
				@Override
				public void run() {
					callbacks.dispatchInserted(count, current.getItems().subList(count, current.getItemCount()));
				}
			});
		} else if (size > current.getItemCount()) {
			runGuarded(new Runnable() {
				@Override
				public void run() {
					callbacks.dispatchRemoved(current.getItemCount(), size - current.getItemCount());
				}
			});
		}
	}

	@Override
	public void setRecyclerView(RecyclerView recyclerView) {
		current.setRecyclerView(recyclerView);
	}

	@Override
	public void addItemListener(ObservableFeedItemList.ItemListener listener) {
		callbacks.listeners.add(listener);
	}

	/**
	 * A guarded event that starts another guarded event throws ConcurrentModificationException
	 * instead of nesting.
	 */
	public final void runGuarded(Runnable event) {
		if (dispatching) {
			throw new ConcurrentModificationException();
		}
		dispatching = true;
		event.run();
		dispatching = false;
	}

	@Override
	public void addListener(NewsFeedView.LoadStateListener listener) {
		listeners.callbacks.add(listener);
	}

	public Source getDelegate() {
		return delegate;
	}

	@Override
	public void removeItemListener(ObservableFeedItemList.ItemListener listener) {
		callbacks.listeners.remove(listener);
	}

	@Override
	public void removeListener(NewsFeedView.LoadStateListener listener) {
		listeners.callbacks.remove(listener);
	}

	public final void rebuild() {
		// The old count is read before the swap so setSize can compare it with the new view.
		int last = getCurrent().getItemCount();
		// The forwarder leaves the old view first, so that view's later events no longer reach
		// this wrapper's listeners.
		getCurrent().removeItemListener(forwarder);
		config.disconnect();
		current = delegate.create();
		config.connect();
		getCurrent().addItemListener(forwarder);
		setSize(last);
		// Load-state listeners are moved to the new view only after the item events for the swap
		// have gone out.
		listeners.setSource(current);
	}

	@Override
	public ViewHolderFactory getLeftAdapter() {
		return startFactory;
	}

	@Override
	public int getItemCount() {
		return current.getItemCount();
	}

	@Override
	public ViewHolderFactory getRightAdapter() {
		return endFactory;
	}

	@Override
	public List<ListItem> getItems() {
		return current.getItems();
	}

	@Override
	public NewsFeedView.LoadState getLoadState() {
		return current.getLoadState();
	}

	@Override
	public TabsPresenter getController() {
		return config.presenter;
	}

	/**
	 * Relays each item event from the current view unchanged to this wrapper's listeners; these
	 * relays do not go through runGuarded.
	 */
	public class ListUpdateForwarder implements ObservableFeedItemList.ItemListener {

		@Override
		public void onRangeChanged(int position, int count) {
			callbacks.dispatchRangeChanged(position, count);
		}

		@Override
		public void onItemsChanged(int position, List<ListItem> list) {
			callbacks.dispatchChanged(position, list);
		}

		@Override
		public void onItemsInserted(int position, List<ListItem> list) {
			callbacks.dispatchInserted(position, list);
		}

		@Override
		public void onItemsRemoved(int position, int count) {
			callbacks.dispatchRemoved(position, count);
		}
	}

}
