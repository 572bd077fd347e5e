/*
 * Presents at most one ad item as a feed source: the item count is 1 or 0, getItems wraps the item
 * in a singleton list, and removing it sends a one-row removal at position 0 through listUpdateBus
 * to the registered item listeners. Lifecycle calls are forwarded to the item: pause and resume
 * unregister and register it with its own observer, show and remove notify it, and dispose removes
 * it. The load state is always LOADED, and both the load listeners and setRecyclerView are
 * ignored. The object is its own controller and has only a left adapter.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public class MediaItemController implements NewsFeedView, TabsPresenter {

    /**
     * Null means the source is empty; every method that uses it checks for null first.
     */
    public AdItemSizeBase item;
    public final ListUpdateBus listUpdateBus = new ListUpdateBus();
    public Clickable clickable;

    public MediaItemController(Clickable uiBindingAdapter) {
        this.clickable = uiBindingAdapter;
    }

    @Override
    public void setRecyclerView(RecyclerView view) {

    }

    @Override
    public void addListener(LoadStateListener loadStateListener) {

    }

    @Override
    public void removeListener(LoadStateListener loadStateListener) {

    }

    @Override
    public LoadState getLoadState() {
        // Nothing is loaded here, so the source reports LOADED from the start.
        return LoadState.LOADED;
    }

    @Override
    public void dispose() {
        // Reuses removeItem so that listeners still receive the removal notice when the source is
        // disposed.
        removeItem();
    }

    @Override
    public void onAttach() {
        ItemSourceHelper.onAttach(this);
    }

    @Override
    public void onDetach() {
        ItemSourceHelper.onDetach(this);
    }

    @Override
    public void onPause() {
        // Paired with onResume, so the item is registered with its observer only while the feed is
        // active.
        if (item != null) item.observer.unregister(item);
    }

    @Override
    public void onResume() {
        if (item != null) item.observer.register(item);
    }

    @Override
    public Clickable getLeftAdapter() {
        return clickable;
    }

    @Override
    public Clickable getRightAdapter() {
        // There is no right side; callers get null.
        return null;
    }

    @Override
    public TabsPresenter getController() {
        return this;
    }

    @Override
    public void requestAvailability(OnResultCallback<Boolean> callback) {
        ItemSourceHelper.requestAvailability(this, callback);
    }

    @Override
    public int getItemCount() {
        return item != null ? 1 : 0;
    }

    @Override
    public List<BaseAction> getItems() {
        return item != null ? Collections.singletonList(item) : Collections.emptyList();
    }

    // Releases the single item and tells listeners that position 0 is gone.
    public void removeItem() {
        if (item != null) {
            // The item is refreshed before the reference is dropped. The field is set to null
            // before the dispatch, so listeners that query the count during the callback already
            // see 0.
            item.refresh();
            item = null;
            listUpdateBus.dispatchRemoved(0, 1);
        }
    }

    @Override
    public void onShow() {
        if (item != null) item.notifyShown();
    }

    @Override
    public void onRemoved() {
        if (item != null) item.notifyRemoved();
    }

    @Override
    public void addItemListener(ItemSource.ItemListener itemListener) {
        // Listeners go straight into the bus's list, which is the same list that dispatchRemoved
        // notifies.
        listUpdateBus.listeners.add(itemListener);
    }

    @Override
    public void removeItemListener(ItemSource.ItemListener itemListener) {
        listUpdateBus.listeners.remove(itemListener);
    }
}
