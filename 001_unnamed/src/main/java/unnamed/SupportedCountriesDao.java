/*
 * Room data access for the supported_countries table, whose rows are CacheKey pairs: first goes to
 * countryCode and second to flagImageUrlPath. Writes run in transactions and reuse Room's shared
 * delete statement and insertion adapter. observeAll returns a Flowable whose Callable reads the
 * whole table into a new list, and replaceAll wraps the base class's replacement in one
 * transaction.
 */
package unnamed;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class SupportedCountriesDao extends CountriesDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter insertAdapter;
    public final SharedSQLiteStatement deleteAllStatement;

    public SupportedCountriesDao(RoomDatabase __db) {
        this.database = __db;
        this.insertAdapter = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a row that clashes on a unique key overwrite the stored row
                // instead of failing.
                return "INSERT OR REPLACE INTO `supported_countries`(`countryCode`,`flagImageUrlPath`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object entity) {
                CacheKey value = (CacheKey) entity;
                // Null fields are bound as SQL NULL, because bindString does not accept null.
                if (value.first == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.first);
                }

                if (value.second == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.second);
                }

            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM supported_countries";
            }
        };
    }

    @Override
    public void deleteAll() {
        // The shared statement is released in finally, so it is returned for reuse even when the
        // delete throws.
        SupportSQLiteStatement stmt = this.deleteAllStatement.acquire();

        RoomDatabase db = this.database;
        db.beginTransaction();

        try {
            stmt.executeUpdateDelete();
            // Marking the transaction successful before endTransaction is what commits it; an
            // exception skips this step and the delete rolls back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(stmt);
        }

    }

    @Override
    public void insertAll(List<CacheKey> countries) {
        RoomDatabase db = this.database;
        db.beginTransaction();

        try {
            // The whole list is inserted in one transaction, so a failure part way through leaves
            // none of it stored.
            this.insertAdapter.insert((Iterable) countries);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public Flowable<List<CacheKey>> observeAll() {
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM supported_countries", 0);
        // The table name tells the Flowable which table its query depends on.
        return RxQueries.createObservable(this.database, new String[]{"supported_countries"}, new Callable<List<CacheKey>>() {
            @Override
            public List<CacheKey> call() throws Exception {
                Cursor cursor = SupportedCountriesDao.this.database.query(sql);

                try {
                    int countryCodeIndex = cursor.getColumnIndexOrThrow("countryCode");
                    int flagImageUrlPathIndex = cursor.getColumnIndexOrThrow("flagImageUrlPath");
                    // The list is sized to the row count, and an empty table gives an empty list.
                    List<CacheKey> temp = new ArrayList<>(cursor.getCount());

                    while (cursor.moveToNext()) {
                        String countryCode = cursor.getString(countryCodeIndex);
                        String flagImageUrlPath = cursor.getString(flagImageUrlPathIndex);
                        temp.add(new CacheKey(countryCode, flagImageUrlPath));
                    }

                    return temp;
                } finally {
                    cursor.close();
                }

            }

            @Override
            public void finalize() {
                // The pooled query is released only when this Callable is finalized, so it stays
                // usable for every run of call.
                sql.release();
            }
        });
    }

    @Override
    public void replaceAll(List<CacheKey> countries) {
        this.database.beginTransaction();

        try {
            // Whatever the base replaceAll does runs inside this transaction and commits or rolls
            // back as one unit.
            super.replaceAll(countries);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }
}
