package unnamed;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * File callbacks of the sent tab: its entries are the storage file items of the sharing view
 * model.
 */
public class SentFilesController implements MediaFileFragment.FileListener {
    public final NearbyPagerAdapter adapter;

    public SentFilesController(NearbyPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onFileClick(FileItem file) {
        if (file instanceof StorageFileItem) {
            adapter.filesProvider.processFile((StorageFileItem) file);
        }
    }

    @Override
    public void onFileSelect(FileItem file) {
        if (file instanceof StorageFileItem) {
            adapter.filesProvider.hideFile((StorageFileItem) file);
        }
    }

    @Override
    public void onFileUnselect(FileItem file) {
        if (file instanceof StorageFileItem) {
            adapter.filesProvider.unhideFile((StorageFileItem) file);
        }
    }

    @Override
    public LiveData<List<SelectableItem>> getFiles() {
        return adapter.filesProvider.getOtherItems();
    }
}
