package unnamed;

import java.util.List;

import io.reactivex.Flowable;

/**
 * Room accessor of the file sharing history table; HistoryDaoImpl implements it.
 */
public interface HistoryDao {
    void insertAll(List<RecentFileRecord> entries);

    void deleteByPath(String path);

    void deleteByType(DeliveryState type);

    Flowable<List<RecentFileRecord>> getRecentHistory(int limit);

    Flowable<List<RecentFileRecord>> getHistoryByType(DeliveryState type);
}
