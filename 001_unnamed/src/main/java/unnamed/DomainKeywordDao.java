/*
 * Stores links between domains and keywords in a Room table: insert adds rows through a prepared
 * insertion adapter, and deleteKeywords removes the links between one domain and a set of
 * keywords.
 */
package unnamed;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Iterator;
import java.util.List;

public class DomainKeywordDao extends AbstractDomainKeywordDao
{
    public final RoomDatabase database;
    public final EntityInsertionAdapter insertAdapter;

    public DomainKeywordDao(RoomDatabase database)
    {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter(database)
        {
            @Override
            public void bind(SupportSQLiteStatement statement, Object value)
            {
                DomainKeywordKey entity = (DomainKeywordKey) value;
                // Binding order follows the INSERT column list: domainId at 1, keywordId at 2.
                statement.bindLong(1, entity.domainId);
                statement.bindLong(2, entity.keywordId);
            }

            @Override
            public String createQuery()
            {
                // With OR ABORT, a row that breaks a table constraint makes the statement fail
                // with an exception.
                return "INSERT OR ABORT INTO `domain_to_keyword`(`domainId`,`keywordId`) VALUES (?,?)";
            }
        };
    }

    @Override
    public void deleteKeywords(long domainId, List<Long> keywordIds)
    {
        StringBuilder builder = new StringBuilder();
        // The SQL is built per call because the IN list needs one placeholder per id; for ids [5,
        // 7] it ends IN (?,?), with domainId bound at 1 and the ids at 2 and 3.
        builder.append("DELETE FROM domain_to_keyword WHERE domainId = (");
        builder.append("?");
        builder.append(") AND keywordId IN (");
        StringUtil.appendPlaceholders(builder, keywordIds.size());
        builder.append(")");
        String sql = builder.toString();
        SupportSQLiteStatement statement = this.database.compileStatement(sql);
        statement.bindLong(1, domainId);
        int index = 2;
        Iterator iterator = keywordIds.iterator();

        while (iterator.hasNext())
        {
            Long keywordId = (Long) iterator.next();
            // A null id is bound as SQL NULL, which never matches in an IN list, so it deletes
            // nothing.
            if (keywordId == null)
            {
                statement.bindNull(index);
            }
            else
            {
                statement.bindLong(index, keywordId.longValue());
            }

            ++index;
        }

        // Only execution runs inside the transaction; endTransaction commits when marked
        // successful and rolls back if executeUpdateDelete throws.
        this.database.beginTransaction();

        try
        {
            SupportSQLiteStatement updateStatement = statement;
            updateStatement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        }
        finally
        {
            this.database.endTransaction();
        }

    }


    @Override
    public void insert(DomainKeywordKey... keys) {
        DaoSupport.insertAll(database, insertAdapter, keys);
    }
}
