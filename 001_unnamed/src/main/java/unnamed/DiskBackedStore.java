package unnamed;

import android.os.AsyncTask;

import androidx.annotation.Nullable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;

/**
 * A simple non-blocking data store where all of the data is kept
 * in memory and stored to disk in the background.
 */
public class DiskBackedStore {

    /**
     * Lifecycle of the on-disk image. LOADING and STORING mean a background task owns
     * pendingEdits; only IDLE lets a new store start.
     */
    public enum State {
        UNINITIALIZED, LOADING, STORING, IDLE
    }

    public static final CharsetDecoder decoder =
            Charset.defaultCharset().newDecoder();

    /**
     * File format version written first; readFile rejects any other value.
     */
    private static final short HEADER = 0;
    /**
     * Value tags are negative so that any non-negative tag can double as the byte length of a
     * string value.
     */
    private static final short INT_TAG = -1;
    private static final short LONG_TAG = -2;
    private static final short BOOLEAN_TRUE_TAG = -3;
    private static final short BOOLEAN_FALSE_TAG = -4;
    private static final short BYTE_ARRAY_TAG = -5;

    private static final long ASYNC_LOAD_HEADS_UP_DELAY =
            TimeUnit.SECONDS.toMillis(10);

    static {
        new HashSet<>();
    }

    public final String fileName;
    public final int commitThreshold;
    public final CountdownTask commitScheduler;
    public final Executor executor;
    public final FileAccess fileAccess;

    // Persistent storage (incomplete until load completes)
    public HashMap<String, Object> values = new HashMap<>();

    // Pending values to store
    public HashMap<String, Object> pendingEdits = new HashMap<>();

    // Number of pending writes since last store or load
    public int writeCount;

    // Sequence number used for pending store tasks
    public int commitSequence;

    // Current state of the disk image
    public State state = State.UNINITIALIZED;

    // Indicates that persistent storage has data waiting to be written
    public boolean dirty;

    // Load completion listeners
    public final ObserverList<ResultCallback<DiskBackedStore>> callbacks =
            new ObserverList<>();

    // Synchronization for waiting on the load task
    public CountDownLatch loadLatch;
    // Synchronization for waiting on the store task
    public CountDownLatch storeLatch;

    public interface FileAccess {

    }

    public static class FileStorage implements FileAccess {
        public boolean deleteFile(File file) {
            return file.delete();
        }

        public boolean renameFile(File src, File dest) {
            return src.renameTo(dest);
        }

        @Nullable
        public InputStream openInput(File file) {
            try {
                return new BufferedInputStream(new FileInputStream(file));
            } catch (FileNotFoundException e) {
                return null;
            }
        }

        @Nullable
        public OutputStream openOutput(File file) {
            try {
                return new BufferedOutputStream(new FileOutputStream(file));
            } catch (IOException e) {
                return null;
            }
        }
    }

    public class StoreTask extends AsyncTask<Void, Void, Boolean> {
        public final int sequence;

        public StoreTask(int sequence) {
            this.sequence = sequence;
        }

        @Override
        public Boolean doInBackground(Void... params) {
            boolean result = writeFileOf(DiskBackedStore.this);
            storeLatch.countDown();
            return result;
        }

        @Override
        public void onPostExecute(Boolean result) {
            if (stateOf(DiskBackedStore.this) == State.STORING) {
                if (commitSequence == sequence) {
                    if (!result) {
                        // Keep the data marked unsaved so a later flush writes it again.
                        dirty = true;
                        writeCount++;
                    }
                    onStoreDone(result);
                }
            }
        }
    }

    public class LoadTask extends AsyncTask<Void, Void, Void> {
        public final byte[] buffer = new byte[256];

        /**
         * Consumes raw bytes from the buffer and returns a String.
         */
        public final String decodeString(byte[] buffer, int byteCount) {
            try {
                return Charset.defaultCharset().newDecoder()
                        .decode(ByteBuffer.wrap(buffer, 0, byteCount)).toString();
            } catch (CharacterCodingException e) {
                // null if the buffer contained malformed input
                return null;
            }
        }

        public final boolean readFile(File file) {
            InputStream input = ((FileStorage)fileAccess).openInput(file);

            if (input == null) {
                return false;
            }

            CheckedInputStream checksumInput =
                    new CheckedInputStream(input, new Adler32());

            DataInputStream stream = new DataInputStream(checksumInput);
            try {
                short header = stream.readShort();

                // Check for known version header
                if (header != HEADER) {
                    return false;
                }

                int entryCount = stream.readInt();

                // Counts down from entryCount without going below zero, so a count of 0 reads no
                // entries.
                while (--entryCount >= 0) {
                    String key;

                    // Key length is read as an unsigned short, so keys longer than 65535 bytes
                    // cannot be read back.
                    int keySize = stream.readUnsignedShort();
                    // Short keys reuse the shared 256-byte buffer; longer ones get their own array
                    // of exact size.
                    if (keySize <= buffer.length) {
                        stream.readFully(buffer, 0, keySize);
                        key = decodeString(buffer, keySize);
                    } else {
                        byte[] keyBuffer = new byte[keySize];
                        stream.readFully(keyBuffer);
                        key = decodeString(keyBuffer, keySize);
                    }

                    // A null key means we got bad data
                    if (key == null) {
                        return false;
                    }

                    Object value;

                    int tag = stream.readShort();

                    if (tag >= 0) {
                        // Non-negative tag means a string value with a given length
                        if (tag <= buffer.length) {
                            stream.readFully(buffer, 0, tag);
                            value = decodeString(buffer, tag);
                        } else {
                            byte[] valueBuffer = new byte[tag];
                            stream.readFully(valueBuffer);
                            value = decodeString(valueBuffer, tag);
                        }

                        if (value == null) {
                            return false;
                        }
                    } else if (tag == BOOLEAN_FALSE_TAG) {
                        value = Boolean.FALSE;
                    } else if (tag == BOOLEAN_TRUE_TAG) {
                        value = Boolean.TRUE;
                    } else if (tag == BYTE_ARRAY_TAG) {
                        try {
                            int size = stream.readInt();
                            byte[] array = new byte[size];
                            stream.readFully(array);
                            value = array;
                        } catch (OutOfMemoryError e) {
                            return false;
                        }
                    } else if (tag == INT_TAG) {
                        value = stream.readInt();
                    } else if (tag == LONG_TAG) {
                        value = stream.readLong();
                    } else {
                        // Unknown data type tag
                        return false;
                    }

                    // Entries go into pendingEdits, not values, so onLoaded can merge them with
                    // writes made during the load.
                    if (pendingEdits.put(key, value) != null) {
                        // A duplicate key is treated as bad data
                        return false;
                    }
                }

                // Compute the checksum and compare to what's in the file
                long expectedChecksum = checksumInput.getChecksum().getValue();

                return stream.readLong() == expectedChecksum;
            } catch (IOException e) {
                // Might be end-of-file or might be bad data
                return false;
            } finally {
                try {
                    input.close();
                } catch (IOException e) {
                    // Ignore close errors
                }
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            // Try to read the main file, falling back on the backup
            if (!readFile(fileOf(DiskBackedStore.this))) {
                // A failed read may leave partial entries behind; they must be cleared before
                // trying the backup.
                pendingEdits.clear(); // after failed read
                if (!readFile(getBackupFile())) {
                    pendingEdits.clear(); // after failed read
                }
            }
            loadLatch.countDown();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // The main thread may already have finished the load
            // while waiting on the latch.
            if (stateOf(DiskBackedStore.this) == State.LOADING) {
                onLoaded();
            }
        }

    }

    /**
     * Starts loading at once; readers block in awaitLoaded until the load finishes.
     */
    @Deprecated
    public DiskBackedStore(String fileName,
                           long commitDelay,
                           int commitCount,
                           Executor executor) {
        MainThreadUtils.initialize();
        this.fileAccess = new FileStorage();
        this.fileName = fileName;
        this.commitThreshold = commitCount;
        this.commitScheduler = new DelayedCommitTask(this, commitDelay);
        this.executor = executor;
        startLoad();
    }

    public int getInt(String key, int defaultValue) {
        awaitLoaded();
        Object value = values.get(key);
        if (value != null) {
            return (Integer)value;
        }
        return defaultValue;
    }

    public long getLong(String key, long defaultValue) {
        awaitLoaded();
        Object value = values.get(key);
        if (value != null) {
            return (Long)value;
        }
        return defaultValue;
    }

    public DiskBackedStore remove(String key) {
        awaitLoaded();
        if (values.remove(key) != null) {
            scheduleCommit();
        }
        return this;
    }

    /**
     * Does not wait for the load, so a write can land before loading ends; onLoaded keeps such
     * values over loaded ones.
     */
    public final DiskBackedStore put(String key, Object value) {
        Object oldValue = values.put(key, value);
        // Unchanged values do not count as writes, so repeated puts of the same value schedule
        // nothing.
        if (oldValue == null || !oldValue.equals(value)) {
            scheduleCommit();
        }
        return this;
    }

    public DiskBackedStore putBoolean(String key, boolean value) {
        return put(key, Boolean.valueOf(value));
    }

    public DiskBackedStore putInt(String key, int value) {
        return put(key, Integer.valueOf(value));
    }

    public DiskBackedStore putLong(String key, long value) {
        return put(key, Long.valueOf(value));
    }

    /**
     * Flushes at once when commitThreshold writes pile up, for example the 5th write with a
     * threshold of 5; otherwise waits for the delayed commit.
     */
    public final void scheduleCommit() {
        writeCount++;
        if (writeCount >= commitThreshold) {
            flush();
        } else {
            commitScheduler.start();
        }
    }

    /**
     * Blocks the caller until the load ends. If the load task cannot be started, the store runs
     * with no loaded data.
     */
    public final void awaitLoaded() {
        switch (state) {
            case UNINITIALIZED:
                startLoad();
                if (state != State.UNINITIALIZED) {
                    MainThreadUtils.awaitUninterruptibly(loadLatch);
                    // Runs the merge here rather than waiting for onPostExecute, which then sees
                    // IDLE and skips it.
                    onLoaded();
                } else {
                    // The loader task didn't run and we failed. Start fresh
                    state = State.IDLE;
                }
                break;
            case LOADING:
                MainThreadUtils.awaitUninterruptibly(loadLatch);
                onLoaded();
                break;
            default:
                // We're good either way; nothing to do
                break;
        }
    }

    /**
     * Moves loaded entries from pendingEdits into values and then serves any flush that was put
     * off.
     */
    public final void onLoaded() {
        // Values written before the load finished win over loaded ones with the same key.
        if (writeCount != 0 && !values.isEmpty()) {
            // The loader thread finished loading after some
            // data was already stored. We have to merge the
            // existing data in.
            for (Map.Entry<String, Object> entry : pendingEdits.entrySet()) {
                // Only put entries when they don't already exist
                if (!values.containsKey(entry.getKey())) {
                    values.put(entry.getKey(), entry.getValue());
                }
            }
        } else {
            // Common case: the load task wins the race and gets ahead
            values.putAll(pendingEdits);
        }
        // Must be empty before a store, because flush fills pendingEdits with the snapshot to
        // write.
        pendingEdits.clear();
        state = State.IDLE;
        // After loading, flush any updated data that
        // was pending but couldn't be flushed
        if (dirty) {
            // A flush asked for during loading only set dirty; this is where it runs.
            flush();
        }
        for (StoreClient.LoadListener listener
                : (ObserverList<StoreClient.LoadListener>) (ObserverList) callbacks) {
            listener.onLoaded(this);
        }
        callbacks.clear();
    }

    public final File getBackupFile() {
        // Backup name is the file name plus '~'; the load falls back to it when the main file
        // fails.
        return new File(getBaseDir(), fileName+'~');
    }

    public final File getFile() {
        return new File(getBaseDir(), fileName);
    }

    public final File getBaseDir() {
        return AppServices.appContext.getFilesDir();
    }

    public static File fileOf(DiskBackedStore store) {
        return store.getFile();
    }

    public final void startLoad() {
        // The latch must exist before the task runs, since the task counts it down when it
        // finishes.
        loadLatch = new CountDownLatch(1);
        if (TaskRunner.execute(executor, new LoadTask(), new Void[0])) {
            state = State.LOADING;
        } else {
            // The task did not start, so state stays UNINITIALIZED and awaitLoaded treats that as
            // an empty store.
            loadLatch = null;
        }
    }

    public static State stateOf(DiskBackedStore store) {
        return store.state;
    }

    public static void flushOf(DiskBackedStore store) {
        store.flush();
    }

    public void flushPending() {
        if (writeCount != 0) {
            flush();
        }
    }

    /**
     * Waits for the load first, so a store never writes a snapshot that lacks the loaded data.
     */
    public final void flush() {
        awaitLoaded();

        commitScheduler.cancel();

        switch (state) {
            case UNINITIALIZED:
            case LOADING:
            case STORING:
                // Commit the pending data once the running task completes
                dirty = true;
                writeCount = 0;
                break;
            default:
                // Copy the current values for the store task.
                pendingEdits.putAll(values);

                storeLatch = new CountDownLatch(1);

                // Include a sequence number so we can tell when the async
                // task finishes whether it is the latest store.
                if (TaskRunner.execute(new StoreTask(++commitSequence), new Void[0])) {
                    state = State.STORING;
                    dirty = false;
                    writeCount = 0;
                } else {
                    storeLatch = null;
                    // The snapshot is dropped if the task could not start; dirty is left as it
                    // was.
                    pendingEdits.clear();
                }
                break;
        }
    }

    public static boolean writeFileOf(DiskBackedStore store) {
        return store.writeFile();
    }

    private static boolean isStorable(Object val) {
        if (val instanceof String) {
            return ((String) val).getBytes().length <= Short.MAX_VALUE;
        }
        return val instanceof Integer || val instanceof Long
                || val instanceof Boolean || val instanceof byte[];
    }

    /**
     * Writes the pending edits to a temporary file, moves the current file
     * to the backup name and then renames the temporary file into place.
     * If that rename fails, the temporary file is copied over instead.
     *
     * The file holds a version header, the entry count, the entries and
     * an Adler32 checksum of everything before it.
     */
    public final boolean writeFile() {
        File directory = getBaseDir();
        // Written under a temporary name first, so a failed write never damages the current file.
        File tempFile = new File(directory, ".#"+fileName);
        OutputStream out = ((FileStorage)fileAccess).openOutput(tempFile);
        if (out == null) {
            ((FileStorage)fileAccess).deleteFile(tempFile);
            return false;
        }

        CheckedOutputStream checksummedOut =
                new CheckedOutputStream(out, new Adler32());

        DataOutputStream stream = new DataOutputStream(checksummedOut);

        try {
            // Strings are encoded as a short with the size in bytes and the bytes
            stream.writeShort(HEADER); // Version (0)
            // The count is written before the entries; a value of any other type is skipped and
            // not counted.
            int count = 0;
            for (Object v : pendingEdits.values()) {
                if (isStorable(v)) {
                    count++;
                }
            }
            stream.writeInt(count);

            for (Map.Entry<String,Object> entry : pendingEdits.entrySet()) {
                if (!isStorable(entry.getValue())) {
                    continue;
                }
                byte[] key = entry.getKey().getBytes();
                stream.writeShort(key.length);
                stream.write(key);

                // Write tag and then value (string, integer, long, boolean or byte array)
                Object val = entry.getValue();
                if (val instanceof String) {
                    byte[] data = ((String) val).getBytes();
                    // The string's byte length is itself the tag, so strings longer than 32767
                    // bytes are left out by isStorable.
                    stream.writeShort(data.length);
                    stream.write(data);
                } else if (val instanceof Integer) {
                    stream.writeShort(INT_TAG);
                    stream.writeInt(((Integer) val).intValue());
                } else if (val instanceof Long) {
                    stream.writeShort(LONG_TAG);
                    stream.writeLong(((Long) val).longValue());
                } else if (val instanceof Boolean) {
                    boolean data = ((Boolean) val).booleanValue();
                    stream.writeShort(data ? BOOLEAN_TRUE_TAG
                                           : BOOLEAN_FALSE_TAG);
                } else if (val instanceof byte[]) {
                    byte[] data = (byte[])val;
                    stream.writeShort(BYTE_ARRAY_TAG);
                    stream.writeInt(data.length);
                    stream.write(data);
                }
            }

            // Flush the data so that the checksum covers all of it
            stream.flush();

            // Write the Adler32 of the written data as the final
            // item in the file
            stream.writeLong(checksummedOut.getChecksum().getValue());

        } catch (IOException e) {
            ((FileStorage)fileAccess).deleteFile(tempFile);
            return false;
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                // Ignore close failures
            }
        }

        File backupFile = getBackupFile();
        File actualFile = new File(directory, fileName);
        ((FileStorage)fileAccess).renameFile(actualFile, backupFile);
        if (!((FileStorage)fileAccess).renameFile(tempFile, actualFile)) {
            // If the primary attempt fails, we just overwrite the file
            // with the contents of the temp file

            InputStream in = ((FileStorage)fileAccess).openInput(tempFile);
            boolean success = false;
            if (in != null) {
                out = ((FileStorage)fileAccess).openOutput(actualFile);
                if (out == null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // Ignore
                    }
                } else {
                    try {
                        byte[] buffer = new byte[0x8000];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                        success = true;
                    } catch (IOException e) {
                        // Copy failed
                    } finally {
                        try {
                            in.close();
                        } catch (IOException e) {
                            // Ignore
                        }
                        try {
                            out.close();
                        } catch (IOException e) {
                            success = false;
                        }
                    }
                }
            }
            if (!success) {
                ((FileStorage)fileAccess).deleteFile(tempFile);
                return false;
            }
            ((FileStorage)fileAccess).deleteFile(tempFile);
        }

        return true;
    }

    /**
     * Called with the write result from StoreTask; a store left dirty during a successful write
     * is flushed again.
     */
    public final void onStoreDone(boolean success) {
        pendingEdits.clear();
        state = State.IDLE;
        // Store any changes that were made while the task was running.
        if (success && dirty) {
            flush();
        }
    }

}
