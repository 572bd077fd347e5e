/*
 * Backs an item search screen. onQueryChanged starts asynchronous loads on the repository
 * scheduler, and getItems exposes the repository's items as LiveData, each flagged by whether it
 * matches the selected key.
 */
package unnamed;

import androidx.lifecycle.LiveData;

import java.util.List;

public class ItemSearchViewModel extends BaseViewModel {

    public final SearchRepository repository;

    public ItemSearchViewModel(SearchRepository repository) {
        this.repository = repository;
    }

    /**
     * The query must be non-null, since equals is called on it; a query equal to the current one
     * does nothing.
     */
    public void onQueryChanged(String query) {
        SearchRepository repo = repository;
        // Only reload when the query actually changed, cancelling any pending load
        if (!query.equals(repo.currentQuery)) {
            PendingTask pending = repo.pendingLoad;
            if (pending != null) {
                pending.dispose();
            }
            AsyncAction.fromAction(() -> repo.loadQuery(query)).subscribeOn(repo.scheduler).subscribe();
        }
    }

    public LiveData<List<SelectableItem>> getItems() {
        // Emits again whenever either stream changes. Example: selected key "b" and keys whose
        // first values are "a" and "b" give selected flags false and true.
        FlowSource<List<SelectableItem>> listObservable = FlowSource.combineLatest(
                repository.selectedKeyStream(),
                repository.itemSource.items(),
                (selectedKey, cacheKeys) -> DeviceUtils.mapList(cacheKeys, (Mapper<CacheKey, SelectableItem>) item -> new SelectableItem(item, item.first.equals(selectedKey))));
        return new LiveDataWrapper<>(listObservable);}

    /**
     * Pairs a cache key with its selection state for display.
     */
    public static class SelectableItem {
        public final CacheKey item;
        public final boolean selected;

        public SelectableItem(CacheKey item, boolean selected) {
            this.item = item;
            this.selected = selected;
        }
    }
}
