/*
 * Room data-access implementation for the entry table. One insertion adapter and two reusable
 * delete statements are built once in the constructor and shared by insert and the two delete
 * methods. Each write runs inside a database transaction and first asserts that it is not inside a
 * suspending transaction.
 */
package unnamed;

import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.RoomDatabase;

public class EntryDao extends EntryDaoBase {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter __insertionAdapterOfEntry;
    public final SharedSQLiteStatement __preparedStmtOfDeleteOld;
    public final SharedSQLiteStatement __preparedStmtOfDeleteBefore;

    public EntryDao(RoomDatabase __db) {
        this.__db = __db;
        // INSERT OR ABORT makes a conflicting row, such as a duplicate id, fail the insert instead
        // of replacing the existing row.
        this.__insertionAdapterOfEntry = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `entry`(`id`,`siteId`,`domainId`,`timeStamp`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object o) {
                UrlEntry entry = (UrlEntry) o;
                // Each nullable Long column is bound through bindNull when it is absent, since
                // passing a null Long to bindLong would fail when it is unboxed.
                if (entry.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entry.getId());
                }

                if (entry.getSiteId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, entry.getSiteId());
                }

                if (entry.getDomainId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, entry.getDomainId());
                }

                statement.bindLong(4, entry.timeStamp);
            }
        };

        // Keeps only the rows whose timeStamp is among the newest N timestamps, N being the bound
        // parameter. Rows that share a kept timestamp all survive: with N = 2 and timestamps 5, 5,
        // 4, 3, the subquery returns 5 and 5, and only the rows at 4 and 3 are deleted.
        this.__preparedStmtOfDeleteOld = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "\n        DELETE FROM entry \n        WHERE timeStamp NOT IN(\n            SELECT timeStamp \n            FROM entry \n            ORDER BY timeStamp \n            DESC LIMIT (?)\n        )\n        ";
            }
        };

        this.__preparedStmtOfDeleteBefore = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Deletes every row at or before the bound time, inclusive.
                return "DELETE FROM entry WHERE timeStamp <= (?)";
            }
        };
    }

    @Override
    public long insert(UrlEntry entry) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the new row id; the transaction commits only if the insert did not throw.
            long _result = __insertionAdapterOfEntry.insertAndReturnId(entry);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteXOldRows(int count) {
        // The int count is widened to long for binding; see the delete query for how ties are
        // kept.
        runDelete(__preparedStmtOfDeleteOld, count);
    }

    @Override
    public void deleteOlderThan(long time) {
        runDelete(__preparedStmtOfDeleteBefore, time);
    }

    /**
     * Acquires the shared statement, binds the single parameter and runs it in a transaction. The
     * finally block ends the transaction and hands the statement back even when the delete throws,
     * so a later acquire can reuse it.
     */
    private void runDelete(SharedSQLiteStatement statement, long value) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = statement.acquire();
        _stmt.bindLong(1, value);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            statement.release(_stmt);
        }
    }
}
