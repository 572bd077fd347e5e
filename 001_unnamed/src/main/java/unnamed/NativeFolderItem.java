/*
 * Wraps a NativeFolder, reports the item view type given at construction as its icon type, and
 * carries a fixed open flag that isOpen returns.
 */
package unnamed;

import com.opera.android.favorites.NativeFolder;

public class NativeFolderItem extends FolderItemExtra {

    public final FavoriteAdapter.ItemViewType folderInfo;
    public final boolean open;


    public NativeFolderItem(NativeFolder folder, FavoriteAdapter.ItemViewType folderInfo,
                            boolean open) {
        super(folder);
        this.folderInfo = folderInfo;
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }

    @Override
    public FavoriteAdapter.ItemViewType getIconType() {
        return folderInfo;
    }
}
