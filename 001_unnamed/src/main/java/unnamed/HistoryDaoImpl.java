/*
 * Stores and reads RecentFileRecord rows in the SQLite table history_table through Room. The
 * constructor builds one insertion adapter and several reusable delete statements on the same
 * database; each write wraps its work in a transaction, and each delete acquires its statement,
 * binds, runs and releases it in a finally block. The two read methods bind a query up front and
 * return a Flowable from ReactiveQueries.createSource, whose callable maps each cursor row back
 * into a RecentFileRecord using the same column layout and type codes the insertion adapter
 * writes.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class HistoryDaoImpl implements HistoryDao {
    public final RoomDatabase __db;
    /**
     * Because the statement is INSERT OR REPLACE, a record that conflicts with an existing row
     * replaces that row instead of failing.
     */
    public final EntityInsertionAdapter<RecentFileRecord> __insertionAdapterOfHistoryEntry;
    public final SharedSQLiteStatement __preparedStmtOfDeleteByPath;
    public final SharedSQLiteStatement __preparedStmtOfDeleteByType;
    /**
     * The subquery orders rows newest first by timestamp, breaking ties by ascending
     * relativeOrder, skips the first ? of them and deletes the rest; in SQLite LIMIT -1 means no
     * limit, so with an offset of 50 only the 50 newest rows remain.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteOverLimit;

    public HistoryDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfHistoryEntry = new EntityInsertionAdapter<RecentFileRecord>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `history_table`(`absolutePath`,`fileSize`,`exchangedBytes`,`fileUri`,`type`,`timestamp`,`relativeOrder`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, RecentFileRecord entity) {
                RecentFileRecord historyEntry = entity;
                String str = historyEntry.path;
                if (str == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, str);
                }
                supportSQLiteStatement.bindLong(2, historyEntry.size);
                // expectedSize is the nullable value kept in the exchangedBytes column, and the
                // read methods turn NULL back into a null Long.
                if (historyEntry.expectedSize == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindLong(3, historyEntry.expectedSize.longValue());
                }
                String uri = historyEntry.uri == null ? null : historyEntry.uri.toString();
                if (uri == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, uri);
                }
                // The state is stored as an integer code from BrowserUtils.toCode and is read back
                // with BrowserUtils.fromCode.
                Integer code = BrowserUtils.toCode(historyEntry.state);
                if (code == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindLong(5, (long) code.intValue());
                }
                supportSQLiteStatement.bindLong(6, historyEntry.timestamp);
                supportSQLiteStatement.bindLong(7, (long) historyEntry.order);
            }
        };
        this.__preparedStmtOfDeleteByType = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM history_table WHERE type = ?";
            }
        };
        this.__preparedStmtOfDeleteByPath = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM history_table WHERE absolutePath = ?";
            }
        };
        this.__preparedStmtOfDeleteOverLimit = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM history_table WHERE absolutePath in (SELECT absolutePath FROM history_table ORDER BY timestamp DESC, relativeOrder ASC LIMIT -1 OFFSET ?)";
            }
        };
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM history_table";
            }
        };
    }

    @Override
    public void insertAll(List<RecentFileRecord> entries) {
        // One transaction covers the whole list, so the inserts are committed together; if any
        // insert throws, setTransactionSuccessful is skipped and endTransaction rolls the batch
        // back.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfHistoryEntry.insert(entries);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteByPath(String path) {
        // The shared statement is acquired before the transaction and released in finally after
        // endTransaction, so it is returned even when the delete throws.
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteByPath.acquire();
        this.__db.beginTransaction();
        try {
            // A null path binds NULL, and since = never matches NULL in SQL, no row is deleted.
            if (path == null) {
                acquire.bindNull(1);
            } else {
                acquire.bindString(1, path);
            }
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteByPath.release(acquire);
        }
    }

    @Override
    public void deleteByType(DeliveryState type) {
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteByType.acquire();
        this.__db.beginTransaction();
        try {
            Integer code = BrowserUtils.toCode(type);
            // A null type code binds NULL, which matches no row under =.
            if (code == null) {
                acquire.bindNull(1);
            } else {
                acquire.bindLong(1, (long) code.intValue());
            }
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteByType.release(acquire);
        }
    }

    @Override
    public Flowable<List<RecentFileRecord>> getRecentHistory(int i) {
        // The limit is bound once here; rows are ordered only by timestamp, so rows that share a
        // timestamp come back in no defined order.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM history_table ORDER BY timestamp DESC LIMIT ?", 1);
        acquire.bindLong(1, (long) i);
        return ReactiveQueries.createSource(this.__db, new String[]{"history_table"}, new Callable<List<RecentFileRecord>>() {
            // The bound query lives as long as this callable and is released only when the
            // callable is finalized.
            public void finalize() {
                acquire.release();
            }

            public List<RecentFileRecord> call() throws Exception {
                // Each call runs the bound query again and builds a new list from the table's
                // current contents.
                Cursor query = HistoryDaoImpl.this.__db.query(acquire);
                try {
                    // Column indexes are looked up by name once per call; getColumnIndexOrThrow
                    // throws IllegalArgumentException if a column is missing.
                    int absolutePathIndex = query.getColumnIndexOrThrow("absolutePath");
                    int fileSizeIndex = query.getColumnIndexOrThrow("fileSize");
                    int exchangedBytesIndex = query.getColumnIndexOrThrow("exchangedBytes");
                    int fileUriIndex = query.getColumnIndexOrThrow("fileUri");
                    int typeIndex = query.getColumnIndexOrThrow("type");
                    int timestampIndex = query.getColumnIndexOrThrow("timestamp");
                    int relativeOrderIndex = query.getColumnIndexOrThrow("relativeOrder");
                    // The list is presized to the cursor's row count.
                    ArrayList<RecentFileRecord> arrayList = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        String absolutePath = query.getString(absolutePathIndex);
                        long fileSize = query.getLong(fileSizeIndex);
                        Long exchangedBytes = null;
                        if (!query.isNull(exchangedBytesIndex)) {
                            exchangedBytes = Long.valueOf(query.getLong(exchangedBytesIndex));
                        }
                        arrayList.add(new RecentFileRecord(absolutePath, fileSize, exchangedBytes, BrowserUtils.parseUri(query.getString(fileUriIndex)), BrowserUtils.fromCode(query.isNull(typeIndex) ? null : Integer.valueOf(query.getInt(typeIndex))), query.getLong(timestampIndex), query.getInt(relativeOrderIndex)));
                    }
                    return arrayList;
                } finally {
                    // The cursor is closed in finally so it is released even when mapping a row
                    // throws.
                    query.close();
                }
            }
        });
    }

    @Override
    public Flowable<List<RecentFileRecord>> getHistoryByType(DeliveryState type) {
        // Same mapping as getRecentHistory, but filtered by type code and ordered by timestamp
        // descending with ascending relativeOrder breaking ties, the order the over-limit delete
        // also uses.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM history_table WHERE type = ? ORDER BY timestamp DESC, relativeOrder ASC", 1);
        Integer code = BrowserUtils.toCode(type);
        // A null type code binds NULL, so the query yields an empty list.
        if (code == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindLong(1, (long) code.intValue());
        }
        return ReactiveQueries.createSource(this.__db, new String[]{"history_table"}, new Callable<List<RecentFileRecord>>() {
            public void finalize() {
                acquire.release();
            }

            public List<RecentFileRecord> call() throws Exception {
                Cursor query = HistoryDaoImpl.this.__db.query(acquire);
                try {
                    int absolutePathIndex = query.getColumnIndexOrThrow("absolutePath");
                    int fileSizeIndex = query.getColumnIndexOrThrow("fileSize");
                    int exchangedBytesIndex = query.getColumnIndexOrThrow("exchangedBytes");
                    int fileUriIndex = query.getColumnIndexOrThrow("fileUri");
                    int typeIndex = query.getColumnIndexOrThrow("type");
                    int timestampIndex = query.getColumnIndexOrThrow("timestamp");
                    int relativeOrderIndex = query.getColumnIndexOrThrow("relativeOrder");
                    ArrayList<RecentFileRecord> arrayList = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        String absolutePath = query.getString(absolutePathIndex);
                        long fileSize = query.getLong(fileSizeIndex);
                        Long exchangedBytes = null;
                        if (!query.isNull(exchangedBytesIndex)) {
                            exchangedBytes = Long.valueOf(query.getLong(exchangedBytesIndex));
                        }
                        arrayList.add(new RecentFileRecord(absolutePath, fileSize, exchangedBytes, BrowserUtils.parseUri(query.getString(fileUriIndex)), BrowserUtils.fromCode(query.isNull(typeIndex) ? null : Integer.valueOf(query.getInt(typeIndex))), query.getLong(timestampIndex), query.getInt(relativeOrderIndex)));
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }
        });
    }
}
