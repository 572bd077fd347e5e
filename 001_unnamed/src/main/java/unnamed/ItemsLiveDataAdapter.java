package unnamed;

import androidx.lifecycle.LiveData;

import com.google.android.material.tabs.TabItem;
import java.util.List;

public class ItemsLiveDataAdapter extends TabAdapter.TabItemListener
{

    public final TabAdapter dataSource;

    public ItemsLiveDataAdapter(TabAdapter dataSource)
    {
        // A qualified superclass call, required because TabItemListener is an inner class of
        // TabAdapter.
        dataSource.super(null);
        this.dataSource = dataSource;
    }

    @Override
    public LiveData<List<TabItem>> getItems()
    {
        return dataSource.selectionHandler.getItemsLiveData();
    }
}
