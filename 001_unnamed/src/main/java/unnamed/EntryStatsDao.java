/*
 * Runs three read-only SQL queries over entry rows whose timeStamp is at or after the given time,
 * bound as the only parameter. Each method acquires a pooled RoomSQLiteQuery and reads the Cursor
 * by column name. It closes the cursor and releases the statement in finally, so both are freed
 * when reading throws as well. countEntriesSince returns one EntriesCount. The other two methods
 * return one IdCount per keyword or per site.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import com.opera.extendedhistory.model.stats.EntriesCount;
import com.opera.extendedhistory.model.stats.IdCount;

import java.util.ArrayList;
import java.util.List;

public class EntryStatsDao {
    public final RoomDatabase database;

    public EntryStatsDao(RoomDatabase database) {
        this.database = database;
    }

    public EntriesCount countEntriesSince(long time) {
        // empty counts how many of the two values of siteId IS NULL occur, minus one. For rows
        // with siteIds 5, NULL and 7 the tests give 0, 1, 0: two distinct values, so empty is 1
        // and all is 3. If every row has a siteId, empty is 0, and with no matching rows it is -1.
        final String _sql = "\n        SELECT count(*) as \"all\", count(DISTINCT siteId IS NULL) - 1 as \"empty\"\n"
                + "        FROM entry\n"
                + "        WHERE entry.timeStamp >= (?)\n    ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, time);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfAll = _cursor.getColumnIndexOrThrow("all");
            final int _cursorIndexOfEmpty = _cursor.getColumnIndexOrThrow("empty");
            final EntriesCount _result;
            // Only the first row is read; the query has no GROUP BY, so it aggregates to a single
            // row.
            if (_cursor.moveToFirst()) {
                final int _tmpAll;
                _tmpAll = _cursor.getInt(_cursorIndexOfAll);
                final int _tmpEmpty;
                _tmpEmpty = _cursor.getInt(_cursorIndexOfEmpty);
                _result = new EntriesCount(_tmpAll,_tmpEmpty);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    public List<IdCount> getKeywordCounts(long time) {
        // Collects (id, keywordId) pairs from sites through site_to_keyword and from domains
        // through domain_to_keyword, then counts pairs per keyword. UNION ALL keeps duplicates, so
        // an entry whose site and domain both map to keyword 3 adds 2 to keyword 3's count.
        final String _sql = "\n        WITH \n        \"entries\" AS (\n            SELECT *\n            FROM entry\n            WHERE entry.timeStamp >= (?)\n        ),\n        \"all\" AS (\n            SELECT entries.siteId AS \"id\", site_to_keyword.keywordId AS \"keywordId\"\n            FROM \"entries\"\n            JOIN site_to_keyword ON entries.siteId = site_to_keyword.siteId\n            WHERE entries.siteId IS NOT NULL\n    \n            UNION ALL\n    \n            SELECT entries.domainId AS \"id\", domain_to_keyword.keywordId AS \"keywordId\"\n            FROM \"entries\"\n            JOIN domain_to_keyword ON entries.domainId = domain_to_keyword.domainId\n            WHERE entries.domainId IS NOT NULL\n        ) \n        SELECT keywordId AS \"id\", count(*) AS \"count\"\n        FROM \"all\"\n        GROUP BY keywordId\n    ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, time);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
            // Sized from the row count; no rows gives an empty list, not null.
            final List<IdCount> _result = new ArrayList<IdCount>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final IdCount _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final int _tmpCount;
                _tmpCount = _cursor.getInt(_cursorIndexOfCount);
                _item = new IdCount(_tmpId,_tmpCount);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    public List<IdCount> getSiteCounts(long time) {
        // Counts only entries with both siteId and domainId set, and the inner join also drops
        // entries whose siteId has no site row.
        final String _sql = "\n        SELECT site.siteId AS \"id\", count(*) AS \"count\"\n        FROM entry\n        JOIN site ON entry.siteId = site.siteId\n        WHERE entry.siteId IS NOT NULL AND entry.domainId IS NOT NULL AND entry.timeStamp >= (?)\n        GROUP BY site.siteId\n    ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, time);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
            final List<IdCount> _result = new ArrayList<IdCount>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final IdCount _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final int _tmpCount;
                _tmpCount = _cursor.getInt(_cursorIndexOfCount);
                _item = new IdCount(_tmpId,_tmpCount);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
