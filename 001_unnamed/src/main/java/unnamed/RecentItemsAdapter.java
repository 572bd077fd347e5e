package unnamed;

import androidx.lifecycle.LiveData;

import java.util.List;

public class RecentItemsAdapter extends TabAdapter.TabItemListener {
    public final TabAdapter adapter;

    /**
     * The recent tab's listener; its items are the selection handler's recent files.
     */
    public RecentItemsAdapter(TabAdapter adapter) {
        adapter.super();
        this.adapter = adapter;
    }

    @Override
    public LiveData<List<SelectableItem>> getFiles() {
        return adapter.selectionHandler.getRecents();
    }
}
