/*
 * Room DAO for the WorkTag table. insertAdapter writes (tag, work_spec_id) rows and skips rows
 * that conflict, and getTags returns the distinct tags for one work spec id. Both bind null
 * strings as SQL NULL.
 */
package unnamed;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class WorkTagDao implements WorkTagStore {
    public final AppDatabase database;
    public final EntityInsertionAdapter insertAdapter;

    public WorkTagDao(AppDatabase __db) {
        database = __db;
        insertAdapter = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                // With INSERT OR IGNORE, a row that violates a constraint is skipped instead of
                // raising an error.
                return "INSERT OR IGNORE INTO `WorkTag`(`tag`,`work_spec_id`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object o) {
                WorkTagEntry entry = (WorkTagEntry) o;
                // Parameter indexes are 1-based and follow the column order in the insert
                // statement.
                if (entry.tag == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entry.tag);
                }
                if (entry.workSpecId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entry.workSpecId);
                }
            }
        };
    }

    /**
     * The argument is matched against work_spec_id; a null argument binds NULL, and
     * work_spec_id=NULL matches no row in SQL, so the list comes back empty.
     */
    public List<String> getTags(String schedulerName) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?", 1);
        if (schedulerName == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, schedulerName);
        }
        Cursor cursor = database.query(statement);
        try {
            // Sized from the cursor's row count so the list does not have to grow while rows are
            // read.
            List<String> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String string = cursor.getString(0);
                result.add(string);
            }
            return result;
        } finally {
            // In finally, so the cursor is closed and the pooled query released even if reading
            // throws.
            cursor.close();
            statement.release();
        }
    }
}
