package unnamed;

import java.io.File;

/**
 * Deletes a picked file from the device and drops it from the recent files.
 */
public class TrashRepository {
    public final RecentRepository recents;
    public final TransferListViewModel transfers;

    public TrashRepository(RecentRepository recents, TransferListViewModel transfers) {
        this.recents = recents;
        this.transfers = transfers;
    }

    /**
     * Runs on the io scheduler. Returns whether the file is gone; the recent entry is dropped
     * either way.
     */
    public Boolean delete(String path) {
        File file = new File(path);
        boolean deleted = file.delete() || !file.exists();
        recents.deleteFile(path);
        return deleted;
    }

    /**
     * Runs on the io scheduler. Whether a file stands at the item's id; its meaning is not shown
     * by the callers beyond that.
     */
    public Boolean lookup(String id) {
        return id != null && new File(id).exists();
    }
}
