package unnamed;

import com.opera.android.favorites.NativeFolder;

/**
 * A folder list item whose open state and view type are fixed in the constructor.
 */
public class NativeFolderItem extends FolderItemExtra {

    public final FolderModel.ItemViewType folderInfo;
    public final boolean open;


    public NativeFolderItem(NativeFolder folder, FolderModel.ItemViewType folderInfo,
                            boolean open) {
        super(folder);
        this.folderInfo = folderInfo;
        this.open = open;
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public FolderModel.ItemViewType getFolderInfo() {
        return folderInfo;
    }
}
