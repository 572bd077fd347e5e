package unnamed;

import com.opera.android.favorites.NativeFolder;

import java.util.Date;

/**
 * Favorite folder whose data comes from a NativeFolder.
 */
public class FolderItemExtra extends FavoriteFolder {

    public final NativeFolder folder;

    public FolderItemExtra(NativeFolder folder) {
        this.folder = folder;
    }

    @Override
    public boolean isEditable() {
        // Editable only while the folder can take more children.
        return folder.canTakeMoreChildren();
    }

    @Override
    public boolean isVisible() {
        return folder.isVisible();
    }

    @Override
    public boolean isSelectable() {
        return folder.isSelectable();
    }

    @Override
    public String getDescription() {
        return folder.getDescription();
    }

    @Override
    public long getId() {
        return folder.getId();
    }

    @Override
    public String getTitle() {
        return folder.getTitle();
    }

    @Override
    public String getUrl() {
        return folder.getUrl();
    }

    @Override
    public String getPath() {
        return folder.getPath();
    }

    @Override
    public boolean canOpen() {
        // Never opens, whatever the folder holds.
        return false;
    }

    @Override
    public Date getDateAdded() {
        // Reports the folder's last-modified time as its date added, as a new Date per call.
        return new Date(folder.getLastModified());
    }
}
