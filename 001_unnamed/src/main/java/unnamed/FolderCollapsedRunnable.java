package unnamed;

import com.opera.android.favorites.SyncedFavoriteListView;

/**
 * Runs when a folder of the synced list has faded its children out: the folder is shown closed.
 */
public class FolderCollapsedRunnable implements Runnable {
    public final SyncedFavoriteListView view;
    public final FavoriteFolder folder;

    public FolderCollapsedRunnable(SyncedFavoriteListView view, FavoriteFolder folder) {
        this.view = view;
        this.folder = folder;
    }

    @Override
    public void run() {
        view.getAdapter().updateFolder(folder, false);
    }
}
