package unnamed;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

/**
 * Room accessor of the extended history's site_to_keyword table: onIds removes the given keywords
 * from a site.
 */
public class IdListCallbackImpl extends IdListCallback {
    public final RoomDatabase database;
    public final EntityInsertionAdapter insertAdapter;

    public IdListCallbackImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `site_to_keyword`(`siteId`,`keywordId`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                SiteKeywordPair pair = (SiteKeywordPair) entity;
                statement.bindLong(1, pair.siteId);
                statement.bindLong(2, pair.keywordId);
            }
        };
    }

    @Override
    public void insert(SiteKeywordPair... pairs) {
        DaoSupport.insertAll(database, insertAdapter, pairs);
    }

    @Override
    public void onIds(long siteId, List<Long> keywordIds) {
        StringBuilder builder = new StringBuilder("DELETE FROM site_to_keyword WHERE siteId = (?) AND keywordId IN (");
        StringUtil.appendPlaceholders(builder, keywordIds.size());
        builder.append(")");
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = database.compileStatement(builder.toString());
        statement.bindLong(1, siteId);
        int index = 2;
        for (Long keywordId : keywordIds) {
            statement.bindLong(index++, keywordId);
        }
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
