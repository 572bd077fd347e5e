package unnamed;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;

/**
 * The file sharing session's item streams, its transfers and their progress. Progress values run
 * from 0 to 100; null means no transfer is under way.
 */
public class SourceHub {
    public final Flowable<List<FileItem>> appItems;
    public final Flowable<List<FileItem>> fileItems;
    public final ValueLiveData<Double> sendProgress = new ValueLiveData<>();
    public final ValueLiveData<Double> receiveProgress = new ValueLiveData<>();
    public final ValueLiveData<String> statusMessage = new ValueLiveData<>();
    public final List<ProgressState> activeTransfers = new ArrayList<>();
    public final List<ProgressState> pendingTransfers = new ArrayList<>();

    public SourceHub(Flowable<List<FileItem>> appItems, Flowable<List<FileItem>> fileItems) {
        this.appItems = appItems;
        this.fileItems = fileItems;
    }

    /**
     * Drops the transfer from the active and pending lists.
     */
    public void cancel(ProgressState transfer) {
        activeTransfers.remove(transfer);
        pendingTransfers.remove(transfer);
    }

    public void clearActive() {
        activeTransfers.clear();
    }

    public void clearPending() {
        pendingTransfers.clear();
    }
}
