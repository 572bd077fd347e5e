package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.util.LruCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Implements memory and disk HTTP caching.
 **/
public class DiskCache extends HttpCachePolicy {
    /**
     * Queue of pending storage operations before the database has been loaded. Will be executed in
     * order once the database load has completed.
     */
    public final ArrayList<Runnable> pendingTasks = new ArrayList<>();

    /**
     * Cached entries by URL. Also the lock guarding the database and the id counter.
     */
    public final LruCache<String, CacheEntry> memoryCache;

    /**
     * Writeable instance of database, once loaded.
     */
    public SQLiteDatabase database;

    /** Indicate whether database is ready. */
    public boolean ready;

    /** Id for the next disk entry. */
    public int nextId;

    /**
     * Creates an instance of the cache.
     *
     * @param databaseName name of sqlite storage
     * @param sizeLimit size limit in bytes
     */
    public DiskCache(String databaseName, long sizeLimit) {
        // The cache size is counted in kilobytes, so a limit of 5,242,880 bytes becomes 5120
        // units.
        memoryCache = new SizeLimitedCache(sizeLimit);

        // The database loads on the IO executor. Until it finishes, entries are kept in memory
        // only, and execute() queues its work.
        executeTask(new LoadTask(new DatabaseHelper(databaseName)), new Void[0]);
    }

    @Override
    public HttpResponse get(String url) {
        CacheEntry entry;
        synchronized (memoryCache) {
            // A successful get also marks the entry as most recently used.
            entry = memoryCache.get(url); //memoryCache sets key hit at the last of ordered list
            // Fall-through on cache miss.
            if (entry == null) {
                return null;
            }
        }

        // Opening an entry can block on a pending disk write and query the database, so it is done
        // outside the lock.
        HttpResponse cacheResponse = entry.open();
        if (cacheResponse != null && CacheControlUtils.isExpired(cacheResponse, true)) {
            synchronized (memoryCache) {
                // Remove response only if it was stored as-is and not replaced.
                // Note that cache entry is no longer reusable after this point
                if (memoryCache.get(url) == entry) {
                    memoryCache.remove(url);
                }
            }
            return null;
        }

        return cacheResponse;
    }

    @Override
    public HttpResponse storeEntry(String url, HttpResponse response, CacheControlUtils.StoragePolicy type) {
        // Nothing is stored for the first two store modes.
        int ordinal = type.ordinal();
        // Ordinal 0 and 1 are the two modes that store nothing. Reordering the StoreMode constants
        // would change this behavior.
        if (ordinal == 0 || ordinal == 1) {
            return response;
        }

        int maxSize = memoryCache.maxSize();
        long length = response.getContentLength();

        synchronized (memoryCache) {
            // An unknown length (negative) or a body larger than the whole cache is never stored.
            // Any older entry for that URL is also removed.
            if (length < 0 || length / 1024 > maxSize) {
                // Remove cache entry that is too big for cache
                memoryCache.remove(url);
                return response;
            }

            if (!(response instanceof BufferedResponse)) {
                // Always put a buffered response in the cache
                response = new BufferedResponse(response, true);
            }

            CacheEntry entry;
            // Disk entries are used only after a database has loaded, and only for the
            // DISK_ALLOWED mode. Otherwise the entry stays in memory.
            if (database != null && type == CacheControlUtils.StoragePolicy.DISK_ALLOWED) {
                // The id is taken under the memoryCache lock, which also guards the counter.
                int id = nextId++;
                entry = new DiskEntry(database, url, id, (BufferedResponse) response);
            } else {
                entry = new MemoryEntry((BufferedResponse) response);
            }

            memoryCache.put(url, entry);
            return response;
        }
    }

    public static void executeTask(AsyncTask task, Object[] params) {
        TaskRunner.execute(AsyncTask.SERIAL_EXECUTOR, task, params);
    }

    /**
     * Implements an LRU, size-limited cache.
     */
    public static class SizeLimitedCache extends LruCache<String,CacheEntry> {
        /**
         * @param sizeLimit size limit in bytes
         */
        public SizeLimitedCache(long sizeLimit) {
            // Bytes are converted to kilobytes, matching the units returned by sizeOf.
            super((int) (sizeLimit / 1024));
        }

        @Override
        public void entryRemoved(boolean evicted, String key,
                CacheEntry oldValue, CacheEntry newValue) {
            // Runs on eviction, explicit removal and replacement, so a replaced disk entry has its
            // row deleted.
            oldValue.remove();
        }

        @Override
        public int sizeOf(String key, CacheEntry value) {
            // Sizes round down, so an entry under 1024 bytes counts as 0 and does not use up the
            // limit.
            return (int) (value.getLength() / 1024);
        }
    }

    /**
     * Interface for cached entries.
     */
    public interface CacheEntry {
        /**
         * Returns a response for this entry.
         */
        HttpResponse open();

        /**
         * Returns the size of the entry, in bytes.
         */
        long getLength();

        /**
         * Requests that storage for this entry is removed.
         */
        void remove();
    }


    /**
     * An entry stored in memory.
     */
    public static class MemoryEntry implements CacheEntry {
        public final BufferedResponse response;

        public MemoryEntry(BufferedResponse response) {
            this.response = response;
        }

        @Override
        public HttpResponse open() {
            return response;
        }

        @Override
        public long getLength() {
            return response.getContentLength();
        }

        @Override
        public void remove() {
            // Nothing to be removed.
        }
    }

    /**
     * A loader to read entries from disk.
     */
    public class LoadTask extends AsyncTask<Void, Void, SQLiteDatabase> {
        public final ArrayList<DiskEntry> entries = new ArrayList<>();
        public final SQLiteOpenHelper helper;

        public LoadTask(SQLiteOpenHelper helper) {
            this.helper = helper;
        }

        @Override
        public SQLiteDatabase doInBackground(Void... params) {
            SQLiteDatabase database;
            try {
                database = helper.getWritableDatabase();
                readEntries(database);
            } catch (SQLiteException e) {
                // Without a database the cache stays in memory only
                database = null;
            }
            return database;
        }

        /**
         * Reads all existing entries from the database.
         */
        public final void readEntries(SQLiteDatabase database) {
            Cursor cursor = database.query(TABLE_NAME, HEADER_COLUMNS,
                    null, null, null, null, "created ASC", null);
            try {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    String url = cursor.getString(1);
                    long length = cursor.getLong(2);
                    entries.add(new DiskEntry(database, url, id, length));
                }
            } finally {
                cursor.close();
            }
        }

        @Override
        public void onPostExecute(SQLiteDatabase result) {
            synchronized (memoryCache) {
                // The database and loaded entries are published under the same lock that
                // storeEntry uses.
                database = result;

                int max = 0;
                for (DiskEntry entry : entries) {
                    max = Math.max(max, entry.id);
                    if (memoryCache.get(entry.url) instanceof MemoryEntry) {
                        // A response stored while loading is newer than the row on disk.
                        entry.remove();
                        continue;
                    }
                    memoryCache.put(entry.url, entry);
                }

                // Requests may already have been assigned ids while the read task was running,
                // so use the greater of the found max and the current counter.
                nextId = Math.max(nextId, max + 1);
            }

            ready = true;
            // Tasks queued before the load finished run here in order, on the same thread that
            // called onPostExecute.
            for (Runnable task : pendingTasks) {
                task.run();
            }
            pendingTasks.clear();
        }
    }

    @Override
    public void execute(Runnable task) {
        MainThreadUtils.initialize();
        if (ready) {
            task.run();
        } else {
            // Until the load completes, tasks are deferred rather than run.
            pendingTasks.add(task);
        }
    }

    /**
     * Represents an entry that is stored on disk only.
     */
    public static class DiskEntry implements CacheEntry {
        public final SQLiteDatabase database;
        public final String url;
        public final int id;
        public final long length;
        public CountDownLatch latch;

        public DiskEntry(SQLiteDatabase database, String url, int id, long length) {
            this.database = database;
            this.url = url;
            this.id = id;
            this.length = length;
        }

        public DiskEntry(SQLiteDatabase database, String url, int id, BufferedResponse response) {
            this.database = database;
            this.url = url;
            this.id = id;
            this.length = response.getContentLength();

            // The latch is released when the write task finishes, so readers can wait for the row
            // to exist.
            latch = new CountDownLatch(1);
            DiskCache.executeTask(new WriteTask(database, url, id, response, latch), new Void[0]);
        }

        @Override
        public HttpResponse open() {
            CountDownLatch pending = latch;
            if (pending != null) {
                // Wait for writing to have completed before proceeding
                try {
                    pending.await();
                } catch (InterruptedException ignored) {
                }
                latch = null;
            }

            Cursor cursor = database.query(TABLE_NAME, DATA_COLUMNS, QUERY_BY_URL_ID,
                    new String[] { String.valueOf(id), url }, null, null, null, "1");
            try {
                if (!cursor.moveToNext()) {
                    // Row not found
                    return null;
                }

                byte[] infoBytes = cursor.getBlob(0);
                if (infoBytes == null) {
                    // Partial entry; the info column is declared NOT NULL.
                    return null;
                }

                // The body can be null because the data column allows NULL.
                byte[] body = cursor.getBlob(1);

                DataInputStream infoStream = new DataInputStream(
                        new ByteArrayInputStream(infoBytes));
                // The format read here must match WriteTask: status, header count, then for each
                // header its name, value count and values.
                int status = infoStream.readInt();
                int headerCount = infoStream.readInt();
                Map<String, List<String>> headers = new HashMap<>(headerCount);
                while (headerCount-- > 0) {
                    String headerName = infoStream.readUTF();
                    int countValue = infoStream.readInt();
                    List<String> headerValues = new ArrayList<>(countValue);
                    headers.put(headerName, headerValues);
                    while (countValue-- > 0) {
                        headerValues.add(infoStream.readUTF());
                    }
                }

                return new BufferedResponse(status, headers, body);
            } catch (IOException e) {
                // Database is corrupt or reading failed. Nothing to be done here.
                return null;
            } finally {
                cursor.close();
            }
        }

        @Override
        public long getLength() {
            return length;
        }

        @Override
        public void remove() {
            latch = null;
            DiskCache.executeTask(new DeleteTask(database, url, id), new Void[0]);
        }
    }

    /**
     * Writes values to database.
     */
    public static class WriteTask extends AsyncTask<Void, Void, Void> {
        public final String url;
        public final int id;
        public final long createdAt;
        public final long length;
        public final byte[] infoBytes;
        public final byte[] dataBytes;
        public final SQLiteDatabase database;
        public final CountDownLatch latch;

        public WriteTask(SQLiteDatabase database, String url, int id, BufferedResponse response,
                CountDownLatch latch) {
            this.database = database;
            // A database reference is held until onPostExecute, so the database stays open while
            // this task runs.
            database.acquireReference();

            this.url = url;
            this.id = id;
            this.createdAt = System.currentTimeMillis();
            this.length = response.getContentLength();

            ByteArrayOutputStream info = new ByteArrayOutputStream();
            DataOutputStream infoStream = new DataOutputStream(info);
            try {
                infoStream.writeInt(response.statusCode);
                infoStream.writeInt(response.headers.size());
                for (Map.Entry<String, List<String>> entry : response.headers.entrySet()) {
                    infoStream.writeUTF(entry.getKey());
                    infoStream.writeInt(entry.getValue().size());
                    for (String value : entry.getValue()) {
                        infoStream.writeUTF(value);
                    }
                }
            } catch (IOException ignored) {
            }

            infoBytes = info.toByteArray();
            dataBytes = response.body;
            this.latch = latch;
        }

        @Override
        public Void doInBackground(Void... params) {
            ContentValues values = new ContentValues();
            values.put("url", url);
            values.put("id", id);
            values.put("info", infoBytes);
            values.put("size", length);
            values.put("created", createdAt);
            if (dataBytes != null) {
                values.put("data", dataBytes);
            }

            try {
                database.insert(TABLE_NAME, null, values);
            } catch (SQLiteException ignored) {
            }
            // The latch is counted down even if the insert failed, so readers never block forever.
            // They may then find no row.
            latch.countDown();

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            database.releaseReference();
        }
    }

    /**
     * Deletes a given entry from the database.
     */
    public static class DeleteTask extends AsyncTask<Void, Void, Void> {
        public final String url;
        public final int id;
        public final SQLiteDatabase database;

        public DeleteTask(SQLiteDatabase database, String url, int id) {
            this.database = database;
            // A reference is held until onPostExecute so the delete runs against an open database.
            database.acquireReference();
            this.url = url;
            this.id = id;
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                database.delete(TABLE_NAME, QUERY_BY_URL_ID,
                        new String[] { String.valueOf(id), url });
            } catch (SQLiteException ignored) {
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            database.releaseReference();
        }
    }

    /** The table name used */
    private static final String TABLE_NAME = "cache";
    /** Query string part for column an id. */
    private static final String QUERY_BY_URL_ID = "id = ? AND url = ?";
    /** Columns to read headers from database. */
    public static final String[] HEADER_COLUMNS = { "id", "url", "size" };
    /** Columns to read info and data from database. */
    public static final String[] DATA_COLUMNS = { "info", "data" };

    /**
     * Creates table in the given database for disk caching.
     */
    public static void createTable(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(
            "CREATE TABLE " + TABLE_NAME +
                " (id INTEGER NOT NULL, " +
                "url TEXT NOT NULL, " +
                "size INTEGER NOT NULL, " +
                "created INTEGER NOT NULL, " +
                "info BLOB NOT NULL, " +
                "data BLOB, " +
                "PRIMARY KEY (id, url));"
        );
    }

    /**
     * Opens a writable instance of the SQLite database.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(String databaseName) {
            // Version 1 is fixed and onUpgrade does nothing, so changing the schema would require
            // a new version and upgrade code.
            super(AppServices.appContext, databaseName, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            DiskCache.createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Database upgrade not supported.
        }
    }
}
