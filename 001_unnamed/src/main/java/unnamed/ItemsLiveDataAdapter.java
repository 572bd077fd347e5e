/*
 * Inner listener bound to a TabAdapter instance, as the qualified super call requires, that
 * returns that adapter's selection handler's live list of all items as the files.
 */
package unnamed;

import androidx.lifecycle.LiveData;

import java.util.List;

public class ItemsLiveDataAdapter extends TabAdapter.TabItemListener
{

    public final TabAdapter dataSource;

    public ItemsLiveDataAdapter(TabAdapter dataSource)
    {
        dataSource.super();
        this.dataSource = dataSource;
    }

    @Override
    public LiveData<List<SelectableItem>> getFiles()
    {
        return dataSource.selectionHandler.getAllItems();
    }
}
