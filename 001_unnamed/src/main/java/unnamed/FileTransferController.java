package unnamed;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import io.reactivex.Flowable;

/**
 * The files sent and received in this sharing session, with their progress, and whether the stored
 * sharing history is empty.
 */
public class FileTransferController {
    public final Context context;
    public final AppExecutors executors;
    public final RecentRepository historyHolder;

    public final List<SortableEntry<SentFileItem>> sentFiles = new ArrayList<>();
    public final List<SortableEntry<NearbyFileItem>> receivedFiles = new ArrayList<>();
    public final MutableLiveData<List<FileItem>> sentLiveData = new MutableLiveData<>();
    public final MutableLiveData<List<FileItem>> receivedLiveData = new MutableLiveData<>();
    public final MutableLiveData<Double> sendProgress = new MutableLiveData<>();
    public final MutableLiveData<Double> receiveProgress = new MutableLiveData<>();
    public final MutableLiveData<Boolean> historyEmpty = new MutableLiveData<>();

    public FileTransferController(Context context, AppExecutors executors, RecentRepository historyHolder) {
        this.context = context;
        this.executors = executors;
        this.historyHolder = historyHolder;
        FileSharingRepository history = historyHolder.repository;
        Flowable.combineLatest(history.sent, history.received,
                (sent, received) -> sent.isEmpty() && received.isEmpty())
                .subscribe(historyEmpty::postValue);
    }

    public static void clearTransfers(List<?> transfers) {
        transfers.clear();
    }

    public void resetSent() {
        sendProgress.postValue(null);
    }

    public void resetReceived() {
        receiveProgress.postValue(null);
    }

    /**
     * The entries' files, newest first.
     */
    public List<FileItem> toItemList(Collection<SortableEntry<FileItem>> entries) {
        List<SortableEntry<FileItem>> sorted = new ArrayList<>(entries);
        sorted.sort(SortableEntry.ORDER);
        List<FileItem> items = new ArrayList<>(sorted.size());
        for (SortableEntry<FileItem> entry : sorted) {
            items.add(entry.item);
        }
        return items;
    }
}
