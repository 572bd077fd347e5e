package unnamed;

import java.util.Iterator;
import java.util.List;

public class DomainKeywordDao extends AbstractDomainKeywordDao
{
    public final kf database;
    public final hf insertAdapter;

    public DomainKeywordDao(kf database)
    {
        this.database = database;
        this.insertAdapter = new hf(database)
        {
            @Override
            public void a(yf statement, Object value)
            {
                DomainKeywordKey entity = (DomainKeywordKey) value;
                statement.a(1, entity.domainId);
                statement.a(2, entity.keywordId);
            }

            @Override
            public String c()
            {
                // OR ABORT makes a duplicate domain and keyword pair fail the insert.
                return "INSERT OR ABORT INTO `domain_to_keyword`(`domainId`,`keywordId`) VALUES (?,?)";
            }
        };
    }

    @Override
    public void deleteKeywords(long domainId, List<Long> keywordIds)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("DELETE FROM domain_to_keyword WHERE domainId = (");
        builder.append("?");
        builder.append(") AND keywordId IN (");
        // One placeholder per keyword id; the domain id is bound at 1, so keyword ids start at 2.
        rf.a(builder, keywordIds.size());
        builder.append(")");
        String sql = builder.toString();
        wf statement = this.database.a(sql);
        statement.a(1, domainId);
        int index = 2;
        Iterator iterator = keywordIds.iterator();

        while (iterator.hasNext())
        {
            Long keywordId = (Long) iterator.next();
            // Null ids are bound as SQL NULL, which never matches under IN, so they delete
            // nothing.
            if (keywordId == null)
            {
                statement.a(index);
            }
            else
            {
                statement.a(index, keywordId.longValue());
            }

            ++index;
        }

        // The delete runs in a transaction that is always ended in finally; it commits only when
        // the statement succeeds.
        this.database.b();

        try
        {
            dg updateStatement = (dg) statement;
            updateStatement.b();
            this.database.k();
        }
        finally
        {
            this.database.d();
        }

    }

}
