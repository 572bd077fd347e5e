/*
 * Tab item listener that supplies the owner's live list of selectable items for one media type.
 * owner.super() ties it to its enclosing TabAdapter instance.
 */
package unnamed;

import androidx.lifecycle.LiveData;

import java.util.List;

public class LiveListAdapter extends TabAdapter.TabItemListener {
    public final TabAdapter owner;
    public final MediaTypeMap.MediaType roomQuery;

    public LiveListAdapter(TabAdapter owner, MediaTypeMap.MediaType query) {
        owner.super();
        this.owner = owner;
        this.roomQuery = query;
    }

    @Override
    public LiveData<List<SelectableItem>> getFiles() {
        return this.owner.selectionHandler.getItems(this.roomQuery);
    }
}
