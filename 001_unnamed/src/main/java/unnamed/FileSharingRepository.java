package unnamed;

import com.opera.android.androidnearby.persistent_storage.FileSharingDatabase;

import java.util.Collections;
import java.util.List;

import io.reactivex.Flowable;

/**
 * The file sharing history: the selected, received and sent records as streams that follow the
 * table, and the writes, which callers queue on the database's query executor.
 */
public class FileSharingRepository {
    public final FileSharingDatabase database;
    public final AppExecutors executors;
    public final HistoryDao dao;

    public final Flowable<List<RecentFileRecord>> selected;
    public final Flowable<List<RecentFileRecord>> received;
    public final Flowable<List<RecentFileRecord>> sent;

    public FileSharingRepository(FileSharingDatabase database, AppExecutors executors) {
        this.database = database;
        this.executors = executors;
        this.dao = database.getHistoryDao();
        selected = dao.getHistoryByType(DeliveryState.SELECTED);
        received = dao.getHistoryByType(DeliveryState.RECEIVED);
        sent = dao.getHistoryByType(DeliveryState.SENT);
    }

    /**
     * The record is written when the returned source is subscribed.
     */
    public Completable insert(RecentFileRecord item) {
        return Completable.fromAction(() -> dao.insertAll(Collections.singletonList(item)));
    }

    public void insertAll(List<RecentFileRecord> items) {
        dao.insertAll(items);
    }

    public void delete(String path) {
        dao.deleteByPath(path);
    }

    public void clearState(DeliveryState state) {
        dao.deleteByType(state);
    }
}
