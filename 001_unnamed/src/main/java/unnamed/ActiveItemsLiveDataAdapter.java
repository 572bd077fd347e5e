/*
 * Exposes the selection handler's image list as the file list of a listener bound to one
 * TabAdapter.
 */
package unnamed;

import androidx.lifecycle.LiveData;

import java.util.List;

public class ActiveItemsLiveDataAdapter extends TabAdapter.TabItemListener {
    public final TabAdapter adapter;

    public ActiveItemsLiveDataAdapter(TabAdapter adapter) {
        // TabItemListener is an inner class of TabAdapter, so the qualified super call binds this
        // listener to the given adapter.
        adapter.super();
        this.adapter = adapter;
    }

    @Override
    public LiveData<List<SelectableItem>> getFiles() {
        return adapter.selectionHandler.getImages();
    }
}
