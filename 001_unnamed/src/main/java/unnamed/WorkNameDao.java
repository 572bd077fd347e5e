/*
 * Room data access object for the WorkName table. Its insertion adapter writes name and
 * work_spec_id rows, and INSERT OR IGNORE skips any row that conflicts with an existing one
 * without raising an error.
 */
package unnamed;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.RoomDatabase;

public final class WorkNameDao implements WorkNameQueries {
    public final RoomDatabase __roomDatabase;
    public final EntityInsertionAdapter __insertionAdapterOfWorkName;

    public WorkNameDao(RoomDatabase database) {
        this.__roomDatabase = database;
        // bind expects a StartAdvertisingResultListener, or the cast throws ClassCastException. It
        // maps value to placeholder 1 (name) and extra to placeholder 2 (work_spec_id), using
        // SQLite's 1-based indexes. A null field is bound as SQL NULL rather than passed to
        // bindString.
        this.__insertionAdapterOfWorkName = new EntityInsertionAdapter(database) {

            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `WorkName`(`name`,`work_spec_id`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportStatement, Object obj) {
                StartAdvertisingResultListener holder = (StartAdvertisingResultListener) obj;
                String str = holder.value;
                if (str == null) {
                    supportStatement.bindNull(1);
                } else {
                    supportStatement.bindString(1, str);
                }
                String str2 = holder.extra;
                if (str2 == null) {
                    supportStatement.bindNull(2);
                } else {
                    supportStatement.bindString(2, str2);
                }
            }
        };
    }
}
