package unnamed;

import com.opera.android.favorites.NativeFolder;

/**
 * A folder of another device, synced in: shown as it comes and never edited here.
 */
public class PlainFolderItem extends FolderItemExtra {

    public PlainFolderItem(NativeFolder nativeFolder) {
        super(nativeFolder);
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public boolean isSynced() {
        return true;
    }
}
