/*
 * Room data access for the site table of siteId and hash pairs. Insertion goes through an
 * insert-or-replace adapter, deletion through a shared statement bound to one siteId, and both
 * delegate to DaoSupport with the database. getItems reads every row into SiteEntry objects in
 * cursor order.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.ArrayList;
import java.util.List;

public class SiteDao extends ItemSource {
    public final RoomDatabase database;
    public final EntityInsertionAdapter insertAdapter;
    public final SharedSQLiteStatement deleteAdapter;

    public SiteDao(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<SiteEntry>(database) {
            @Override
            public String createQuery() {
                // On a conflict with a key or unique constraint, OR REPLACE overwrites the
                // existing row instead of failing.
                return "INSERT OR REPLACE INTO `site`(`siteId`,`hash`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SiteEntry SiteEntry) {
                statement.bindLong(1, SiteEntry.siteId);
                // A null hash is stored as SQL NULL, and getItems then reads it back as null.
                if (SiteEntry.hash == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, SiteEntry.hash);
                }

            }
        };
        this.deleteAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM site WHERE siteId = (?)";
            }
        };
    }

    @Override
    public List<SiteEntry> getItems() {
        RoomSQLiteQuery roomSql = RoomSQLiteQuery.acquire("SELECT * FROM site", 0);
        Cursor cursor = this.database.query(roomSql);
        List<SiteEntry> items;
        try {
            // Column indexes are looked up once by name and fail at once if a column is missing,
            // not on each row.
            int siteId = cursor.getColumnIndexOrThrow("siteId");
            int hash = cursor.getColumnIndexOrThrow("hash");
            // The list is sized to the cursor's row count up front; an empty table gives an empty
            // list, never null.
            items = new ArrayList<>(cursor.getCount());

            while(cursor.moveToNext()) {
                long id = cursor.getLong(siteId);
                String hashCode = cursor.getString(hash);
                SiteEntry item = new SiteEntry(id, hashCode);
                items.add(item);
            }
        } finally {
            cursor.close();
            roomSql.release();
        }

        return items;
    }

    @Override
    public long insert(SiteEntry site) {
        // Returns whatever DaoSupport.insert gives for this adapter and entry.
        return DaoSupport.insert(database, insertAdapter, site);
    }

    @Override
    public void deleteById(long siteId) {
        DaoSupport.delete(database, deleteAdapter, siteId);
    }
}
