package unnamed;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Loads the tab's list by passing the room query through the owner's selection handler.
 */
public class LiveListAdapter extends TabAdapter.TabItemListener {
    public final TabAdapter owner;
    public final ItemQueries.Query roomQuery;

    public LiveListAdapter(TabAdapter owner, ItemQueries.Query query) {
        owner.super(null);
        this.owner = owner;
        this.roomQuery = query;
    }

    @Override
    public LiveData<List<SelectableItem>> createLiveData() {
        return this.owner.selectionHandler.load(this.roomQuery);
    }
}
