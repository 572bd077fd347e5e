/*
 * Room data access for the domain table, written by hand. The constructor prepares an insert
 * adapter and a shared delete statement, and the query methods read cursors into Domain objects.
 * Both reads follow one pattern: acquire a pooled query, resolve the column indexes once, copy
 * every row, then release the cursor and the query in a finally block. Writes go through
 * DaoSupport with the owned database.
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

public class DomainDao extends BaseDomainDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter insertAdapter;
    public final SharedSQLiteStatement deleteAdapter;

    public DomainDao(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter(database) {

            @Override
            public String createQuery() {
                // OR REPLACE means that inserting a domainId that already exists overwrites that
                // row rather than failing.
                return "INSERT OR REPLACE INTO `domain`(`domainId`,`siteId`,`host`,`hash`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                Domain domain = (Domain) entity;
                statement.bindLong(1, domain.domainId);
                statement.bindLong(2, domain.getSiteId());
                String str = domain.host;
                // Nullable text columns are bound as SQL NULL, since bindString does not accept
                // null.
                if (str == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, str);
                }
                String hash = domain.hash;
                if (hash == null) {
                    statement.bindNull(4);
                    return;
                }
                statement.bindString(4, hash);
            }
        };
        this.deleteAdapter = new SharedSQLiteStatement(database) {

            @Override
            public String createQuery() {
                // A SharedSQLiteStatement lets this one compiled DELETE be reused rather than
                // compiled for every call.
                return "DELETE FROM domain WHERE domainId = (?)";
            }
        };
    }

    @Override
    public List<Domain> getAll() {
        int domainIdIndex;
        int siteIdIndex;
        int hostIndex;
        int hashIndex;
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM domain", 0);
        Cursor cursor = database.query(sql);
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks a column,
            // before any row is read.
            domainIdIndex = cursor.getColumnIndexOrThrow("domainId");
            siteIdIndex = cursor.getColumnIndexOrThrow("siteId");
            hostIndex = cursor.getColumnIndexOrThrow("host");
            hashIndex = cursor.getColumnIndexOrThrow("hash");
            // Sized from the row count; an empty table yields an empty list, never null.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                Domain domain = new Domain(cursor.getLong(domainIdIndex), cursor.getLong(siteIdIndex), cursor.getString(hostIndex), cursor.getString(hashIndex));
                arrayList.add(domain);
            }
            return arrayList;
        } finally {
            // Closing the cursor and returning the query to Room's pool happen even when reading
            // throws.
            cursor.close();
            sql.release();
        }
    }

    @Override
    public List<Domain> getDomainsForSite(long siteId) {
        int domainIdIndex;
        int siteIdIndex;
        int hostIndex;
        int hashIndex;
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM domain WHERE siteId = (?)", 1);
        // Binds the single placeholder, so for siteId 7 only rows whose siteId is 7 are returned.
        sql.bindLong(1, siteId);
        Cursor cursor = database.query(sql);
        try {
            domainIdIndex = cursor.getColumnIndexOrThrow("domainId");
            siteIdIndex = cursor.getColumnIndexOrThrow("siteId");
            hostIndex = cursor.getColumnIndexOrThrow("host");
            hashIndex = cursor.getColumnIndexOrThrow("hash");
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                Domain domain = new Domain(cursor.getLong(domainIdIndex), cursor.getLong(siteIdIndex), cursor.getString(hostIndex), cursor.getString(hashIndex));
                arrayList.add(domain);
            }
            return arrayList;
        } finally {
            cursor.close();
            sql.release();
        }
    }

    @Override
    public long insert(Domain domain) {
        return DaoSupport.insert(database, insertAdapter, domain);
    }

    @Override
    public void deleteById(long domainId) {
        DaoSupport.delete(database, deleteAdapter, domainId);
    }
}
