package unnamed;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

/**
 * The transaction steps that the extended history's Room accessors share.
 */
public final class DaoSupport {
    private DaoSupport() {
    }

    @SuppressWarnings("unchecked")
    public static long insert(RoomDatabase database, EntityInsertionAdapter adapter, Object entity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            long id = adapter.insertAndReturnId(entity);
            database.setTransactionSuccessful();
            return id;
        } finally {
            database.endTransaction();
        }
    }

    @SuppressWarnings("unchecked")
    public static List<Long> insertAll(RoomDatabase database, EntityInsertionAdapter adapter, Object[] entities) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            List<Long> ids = adapter.insertAndReturnIdsList(entities);
            database.setTransactionSuccessful();
            return ids;
        } finally {
            database.endTransaction();
        }
    }

    public static int delete(RoomDatabase database, SharedSQLiteStatement statement, long id) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = statement.acquire();
        stmt.bindLong(1, id);
        database.beginTransaction();
        try {
            int count = stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return count;
        } finally {
            database.endTransaction();
            statement.release(stmt);
        }
    }
}
