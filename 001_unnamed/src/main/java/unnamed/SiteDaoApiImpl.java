package unnamed;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class SiteDaoApiImpl extends SiteDaoApi {
    public final RoomDatabase database;
    public final EntityInsertionAdapter insertAdapter;
    public final SharedSQLiteStatement removeUnusedStatement;

    public SiteDaoApiImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `keyword`(`keywordId`) VALUES (?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                statement.bindLong(1, ((KeywordId) entity).keywordId);
            }
        };
        this.removeUnusedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM keyword WHERE keywordId NOT IN (SELECT keywordId FROM site_to_keyword)"
                        + " AND keywordId NOT IN (SELECT keywordId FROM domain_to_keyword)";
            }
        };
    }

    @Override
    public List<KeywordId> getAll() {
        return query(RoomSQLiteQuery.acquire("SELECT keywordId FROM keyword", 0));
    }

    @Override
    public List<KeywordId> getSiteKeywords(long siteId) {
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT keywordId FROM site_to_keyword WHERE siteId = (?)", 1);
        sql.bindLong(1, siteId);
        return query(sql);
    }

    @Override
    public List<KeywordId> getDomainKeywords(long domainId) {
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT keywordId FROM domain_to_keyword WHERE domainId = (?)", 1);
        sql.bindLong(1, domainId);
        return query(sql);
    }

    @Override
    public List<Long> insert(KeywordId... keywords) {
        return DaoSupport.insertAll(database, insertAdapter, keywords);
    }

    @Override
    public int removeUnused() {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = removeUnusedStatement.acquire();
        database.beginTransaction();
        try {
            int count = stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return count;
        } finally {
            database.endTransaction();
            removeUnusedStatement.release(stmt);
        }
    }

    private List<KeywordId> query(RoomSQLiteQuery sql) {
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(sql);
        try {
            List<KeywordId> items = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                items.add(new KeywordId(cursor.getLong(0)));
            }
            return items;
        } finally {
            cursor.close();
            sql.release();
        }
    }
}
