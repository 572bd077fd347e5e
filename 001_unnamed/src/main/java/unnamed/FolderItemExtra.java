/*
 * Adapts a NativeFolder to FavoriteFolder by forwarding the id, title, URL and modified time to
 * it, and by answering the folder-only questions with fixed values.
 */
package unnamed;

import com.opera.android.favorites.NativeFolder;

import java.util.Date;

public class FolderItemExtra extends FavoriteFolder {

    public final NativeFolder nativeFolder;

    public FolderItemExtra(NativeFolder nativeFolder) {
        this.nativeFolder = nativeFolder;
    }

    @Override
    public boolean isEditable() {
        // A folder counts as editable only while it can take more children.
        return nativeFolder.canTakeMoreChildren();
    }

    @Override
    public boolean isVisible() {
        // Native folders have no hidden state: every one is shown.
        return true;
    }

    @Override
    public boolean isFolder() {
        return true;
    }

    @Override
    public String getIconUrl() {
        // The favorites show an item's getIconUrl as its title.
        return nativeFolder.getTitle();
    }

    @Override
    public String getSearchText() {
        // Search text is the folder's URL, not its title.
        return nativeFolder.getUrl();
    }

    @Override
    public long getId() {
        return nativeFolder.getId();
    }

    @Override
    public String getTitle() {
        return nativeFolder.getTitle();
    }

    @Override
    public String getUrl() {
        return nativeFolder.getUrl();
    }

    @Override
    public boolean canOpen() {
        // A folder is never opened directly; callers see it through isFolder instead.
        return false;
    }

    @Override
    public Date getDateAdded() {
        // Returns the last-modified time as the date added; Date reads it as milliseconds since
        // the epoch.
        return new Date(nativeFolder.getLastModified());
    }
}
