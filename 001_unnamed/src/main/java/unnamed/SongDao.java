/*
 * Room data-access implementation over the songs and songs_settings tables, built on
 * AccountSession. Insertion adapters write song rows and settings rows with INSERT OR REPLACE, and
 * a shared statement deletes every song. The read methods either query once on the calling thread
 * or return a Flowable built by RxQueries.createObservable around a Callable that runs the query.
 * Write methods, including the inherited signIn steps, run inside a transaction so that a failure
 * rolls the work back.
 */
package unnamed;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class SongDao extends AccountSession {

    /**
     * Database handle shared by every method; all transactions and queries go through it.
     */
    public final RoomDatabase __db;
    public final EntityInsertionAdapter songInsertionAdapter;
    /**
     * Maps a TrackingEntry onto a songs_settings row: id to id, key to countryCode and value to
     * lastModified.
     */
    public final EntityInsertionAdapter settingsInsertionAdapter;
    public final SharedSQLiteStatement deleteAllSongsStatement;

    public SongDao(RoomDatabase database) {
        super();
        this.__db = database;
        this.settingsInsertionAdapter = new EntityInsertionAdapter(database) {
            public String createQuery() {
                // INSERT OR REPLACE means a settings row with an existing id is overwritten rather
                // than rejected.
                return "INSERT OR REPLACE INTO `songs_settings`(`id`,`countryCode`,`lastModified`) VALUES (?,?,?)";
            }

            public void bind(SupportSQLiteStatement statement, Object o) {
                TrackingEntry value = (TrackingEntry) o;
                statement.bindLong(1, value.id);
                // Null strings go through bindNull, so the column stores SQL NULL.
                if (value.key == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.key);
                }
                if (value.value == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.value);
                }
            }
        };
        this.songInsertionAdapter = new EntityInsertionAdapter(database) {
            public String createQuery() {
                // Columns are bound by position, 1 to 8, in the order listed here; a row with an
                // existing songId is replaced.
                return "INSERT OR REPLACE INTO `songs`(`songId`,`artistName`,`artistPictureUrl`,`songName`,`durationSeconds`,`downloadUrl`,`genre`,`songPosition`) VALUES (?,?,?,?,?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement statement, Object o) {
                SongEntity value = (SongEntity) o;
                if (value.songId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.songId);
                }
                if (value.artistName == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.artistName);
                }
                if (value.artistPictureUrl == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.artistPictureUrl);
                }
                if (value.songName == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.songName);
                }
                // durationSeconds and songPosition are primitives bound directly, so those columns
                // never receive NULL from this adapter.
                statement.bindLong(5, value.durationSeconds);
                if (value.downloadUrl == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.downloadUrl);
                }
                if (value.genre == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.genre);
                }
                statement.bindLong(8, value.songPosition);
            }
        };
        this.deleteAllSongsStatement = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "DELETE FROM songs";
            }
        };
    }

    @Override
    public void connect() {
        // Deletes every song row in a single transaction.
        SupportSQLiteStatement statement = deleteAllSongsStatement.acquire();
        __db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } catch (Throwable e) {
            __db.endTransaction();
            deleteAllSongsStatement.release(statement);
            throw e;
        }
        __db.endTransaction();
        deleteAllSongsStatement.release(statement);
    }

    @Override
    public void setCredentials(TrackingEntry entity) {
        // The settings row is written within its own transaction; an exception before
        // setTransactionSuccessful rolls it back.
        __db.beginTransaction();
        try {
            settingsInsertionAdapter.insert(entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void signIn(String code) {
        __db.beginTransaction();
        try {
            // The inherited steps run inside this transaction, so any writes they make through
            // this database commit together or not at all.
            super.signIn(code);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void signIn(String sessionId, String countryCode, List<SongEntity> items) {
        __db.beginTransaction();
        try {
            // Same wrapping as the one-argument signIn: the inherited work for the session,
            // country code and songs commits as a unit.
            super.signIn(sessionId, countryCode, items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void setEntries(List<SongEntity> entries) {
        __db.beginTransaction();
        try {
            // All entries go in one transaction, so a failure partway through rolls back the
            // earlier inserts of the batch.
            songInsertionAdapter.insert((Iterable) entries);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Flowable<List<String>> getLabels() {
        // The inner join returns only country codes present in both songs_settings and
        // supported_countries; no match gives an empty list.
        String sql = "SELECT supported_countries.countryCode FROM songs_settings JOIN supported_countries  ON songs_settings.countryCode == supported_countries.countryCode";
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);
        // The table names passed alongside the Callable are the ones this query reads.
        return RxQueries.createObservable(__db, new String[]{"songs_settings", "supported_countries"}, new Callable() {
            // The acquired query is released only when the Callable is finalized, so every call of
            // it reuses the same query object.
            public void finalize() {
                statement.release();
            }

            public List<String> call() throws Exception {
                Cursor cursor = __db.query(statement);
                try {
                    // getCount presizes the list to the number of rows.
                    List<String> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        result.add(cursor.getString(0));
                    }
                    return result;
                } finally {
                    cursor.close();
                }
            }
        });
    }

    @Override
    public String getAccountName() {
        String sql = "SELECT supported_countries.countryCode FROM songs_settings JOIN supported_countries  ON songs_settings.countryCode == supported_countries.countryCode";
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);
        Cursor cursor = __db.query(statement);
        try {
            // Runs on the calling thread and returns the first matching country code, or null when
            // the join has no rows.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
            // The query object is released right after its single use.
            statement.release();
        }
    }

    @Override
    public Flowable<String> getToken() {
        String sql = "SELECT lastModified FROM songs_settings";
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);
        return RxQueries.createObservable(__db, new String[]{"songs_settings"}, new Callable() {
            public void finalize() {
                statement.release();
            }

            public String call() throws Exception {
                Cursor cursor = __db.query(statement);
                try {
                    // Only the first row's lastModified is read, as a String; the result is null
                    // when the table is empty.
                    return cursor.moveToFirst() ? cursor.getString(0) : null;
                } finally {
                    cursor.close();
                }
            }
        });
    }

    @Override
    public Flowable<List<SongEntity>> getEntries() {
        // Rows come back ordered by songPosition, ascending.
        String sql = "SELECT * FROM songs ORDER BY songPosition ASC";
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);
        return RxQueries.createObservable(__db, new String[]{"songs"}, new Callable() {
            public void finalize() {
                statement.release();
            }

            public List<SongEntity> call() throws Exception {
                Cursor cursor = __db.query(statement);
                try {
                    // Column indexes are resolved by name once, before the loop, so the mapping
                    // does not depend on the column order of SELECT *; a missing column throws
                    // IllegalArgumentException.
                    int idColumnIndex = cursor.getColumnIndexOrThrow("songId");
                    int artistNameColumnIndex = cursor.getColumnIndexOrThrow("artistName");
                    int artistPictureUrlColumnIndex = cursor.getColumnIndexOrThrow("artistPictureUrl");
                    int titleColumnIndex = cursor.getColumnIndexOrThrow("songName");
                    int durationColumnIndex = cursor.getColumnIndexOrThrow("durationSeconds");
                    int urlColumnIndex = cursor.getColumnIndexOrThrow("downloadUrl");
                    int genreColumnIndex = cursor.getColumnIndexOrThrow("genre");
                    int positionColumnIndex = cursor.getColumnIndexOrThrow("songPosition");
                    List<SongEntity> list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // durationSeconds and songPosition are read as longs; the other columns
                        // are read as strings, which are null where the stored value is NULL.
                        list.add(new SongEntity(
                                cursor.getString(idColumnIndex),
                                cursor.getString(artistNameColumnIndex),
                                cursor.getString(artistPictureUrlColumnIndex),
                                cursor.getString(titleColumnIndex),
                                cursor.getLong(durationColumnIndex),
                                cursor.getString(genreColumnIndex),
                                cursor.getString(urlColumnIndex),
                                cursor.getLong(positionColumnIndex)));
                    }
                    return list;
                } finally {
                    cursor.close();
                }
            }
        });
    }
}
