package unnamed;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * File callbacks of the received tab: its entries are the app items of the sharing view model.
 */
public class SongListController implements MediaFileFragment.FileListener {
    public final NearbyPagerAdapter adapter;

    public SongListController(NearbyPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onFileClick(FileItem file) {
        if (file instanceof AppItem) {
            adapter.filesProvider.processApp((AppItem) file);
        }
    }

    @Override
    public void onFileSelect(FileItem file) {
        if (file instanceof AppItem) {
            adapter.filesProvider.hideApp((AppItem) file);
        }
    }

    @Override
    public void onFileUnselect(FileItem file) {
        if (file instanceof AppItem) {
            adapter.filesProvider.unhideApp((AppItem) file);
        }
    }

    @Override
    public LiveData<List<SelectableItem>> getFiles() {
        return adapter.filesProvider.getItems();
    }
}
