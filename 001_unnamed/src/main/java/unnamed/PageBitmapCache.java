/*
 * Caches page images keyed by the hashCode of a caller's key, in two tiers plus files. A memory
 * LRU holds decoded Timeline images, an encoded LRU holds SizedByteSink bytes, and per-key app
 * files are named by a FileNamer. When a decoded image is evicted for size, a WriteTask encodes it
 * in the background into the encoded tier; when it is removed or replaced, the encoded copy is
 * dropped. loadAsync answers from memory at once, or else runs a LoadTask that tries the encoded
 * tier and then disk, storing the decoded result back in memory. Memory-pressure callbacks clear
 * tiers, and writeEntry/readEntry share a 4-byte length-prefixed format.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.LruCache;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class PageBitmapCache implements PriorityDispatcher.PriorityListener {
    /**
     * Maps a caller key to the app file name that readFromDisk opens and that LoadTask deletes
     * when the file cannot be decoded; a null name means there is no file.
     */
    public interface FileNamer {
        String toFileName(final Object key);
    }

    /**
     * Decodes one entry off the main thread, then on completion (main thread, per AsyncTask) fixes
     * up both tiers and always calls the callback, with null on a miss or failure.
     */
    public class LoadTask extends AsyncTask<Void, Void, BitmapHandle> {
        public final SizedByteSink cached;
        public final ValueCallback<BitmapHandle> callback;
        public final Object key;
        public boolean missing;

        public LoadTask(final ValueCallback<BitmapHandle> callback, final Object key) {
            super();
            this.callback = callback;
            this.key = key;
            // The encoded tier is read when the task is created, so changes to it before the task
            // runs are not seen by doInBackground.
            this.cached = encodedCache.get(keyOf(key));
        }

        @Override
        public BitmapHandle doInBackground(final Void... params) {
            if (cached != null) {
                final Timeline image = ImageFactory.load(cached);
                // An encoded entry that no longer decodes is flagged, so onPostExecute can drop it
                // from the encoded tier.
                if (image == null) {
                    missing = true;
                    return null;
                }
                return BitmapHandle.fromTimeline(image);
            }
            else {
                final SizedByteSink encoded = readFromDisk(key);
                if (encoded != null) {
                    final Timeline image = ImageFactory.load(encoded);
                    // Undecodable disk bytes cause the file to be deleted, so the next load of
                    // this key does not read it again.
                    if (image == null) {
                        final String filename = fileNamer.toFileName(key);
                        AppServices.appContext.deleteFile(filename);
                        return null;
                    }
                    return BitmapHandle.fromTimeline(image);
                }
                return null;
            }
        }

        @Override
        public void onPostExecute(final BitmapHandle result) {
            // Gives the same hashCode key that keyOf produces for the caller's key.
            final Integer bitmapKey = computeKey(PageBitmapCache.this, key);
            if (missing) {
                encodedCache.remove(bitmapKey);
            }
            // Only a successful decode goes into the memory tier; a later size eviction can then
            // re-encode it through entryRemoved.
            if (result != null) {
                memoryCache.put(bitmapKey, result.getTimeline());
            }
            callback.onResult(result);
        }
    }

    // Set while the caches are trimmed so evicted entries are not re-encoded.
    public boolean warming;
    /**
     * Compressed images per key, filled by WriteTask after a memory eviction and read by LoadTask,
     * contains and writeEntry.
     */
    public final LruCache<Integer, SizedByteSink> encodedCache;
    /**
     * Passed to getChannel whenever a decoded image is encoded.
     */
    public final int quality;
    public final FileNamer fileNamer;
    /**
     * Decoded images; its entryRemoved hook keeps the encoded tier in step.
     */
    public final LruCache<Integer, Timeline> memoryCache;

    @Override
    public void onPriority(final PriorityDispatcher.Priority level, final boolean constrained, boolean reset) {
        final boolean evictEncoded;
        switch (level.ordinal()) {
            case 0: {
                evictEncoded = false;
                break;
            }
            case 1:
            case 2: {
                evictEncoded = true;
                reset = true;
                break;
            }
            default: {
                return;
            }
        }
        try {
            warming = true;
            if (reset) {
                memoryCache.evictAll();
            }
            if (evictEncoded) {
                encodedCache.evictAll();
            }
        }
        finally {
            // Cleared in finally so that a throwing eviction cannot leave the flag set, which
            // would stop later size evictions from being encoded.
            warming = false;
        }
    }

    public class WriteTask extends AsyncTask<Timeline, Void, SizedByteSink> {
        public final Integer key;

        public WriteTask(final Integer key) {
            super();
            this.key = key;
        }

        @Override
        public SizedByteSink doInBackground(final Timeline... params) {
            // Runs the encoding on the background thread; a null result stores nothing.
            return params[0].getChannel(quality);
        }

        @Override
        public void onPostExecute(final SizedByteSink result) {
            if (result != null) {
                encodedCache.put(key, result);
            }
        }
    }

    public static Integer computeKey(final PageBitmapCache cache, final Object value) {
        return cache.keyOf(value);
    }

    public final Integer keyOf(final Object likelyKey) {
        // Two different keys with equal hash codes share one slot in both tiers.
        return Integer.valueOf(likelyKey.hashCode());
    }

    /**
     * Reads the length prefix written by writeEntry and then exactly that many bytes; a length of
     * zero or less gives null, and a stream that is too short makes readFully throw EOFException.
     */
    public final SizedByteSink readEntry(final InputStream is) throws IOException {
        final byte[] sizeBytes = new byte[4];
        new DataInputStream(is).readFully(sizeBytes);
        // ByteBuffer is big-endian by default, matching putInt in writeEntry; the prefix bytes 00
        // 00 01 00 mean 256 payload bytes.
        final int byteCount = ByteBuffer.wrap(sizeBytes).asIntBuffer().get();
        if (byteCount > 0) {
            final byte[] encoded = new byte[byteCount];
            new DataInputStream(is).readFully(encoded);
            return ImageFactory.instance.decode(encoded);
        }
        return null;
    }

    /**
     * Any IOException, including a missing file or a truncated one, gives null; the stream is
     * closed whenever it was opened.
     */
    public final SizedByteSink readFromDisk(final Object likelyKey) {
        final String filename = fileNamer.toFileName(likelyKey);
        if (filename == null) {
            return null;
        }
        FileInputStream fis = null;
        SizedByteSink result = null;
        try {
            fis = AppServices.appContext.openFileInput(filename);
            result = readEntry(fis);
        }
        catch (IOException ex) {}
        finally {
            if (fis != null) {
                try {
                    fis.close();
                }
                catch (IOException ignored) {}
            }
        }
        return result;
    }

    /**
     * Neither LruCache overrides sizeOf, so both sizes count entries. The instance also registers
     * itself for priority callbacks.
     */
    public PageBitmapCache(final FileNamer fileNamer, final int memoryCacheSize, final int encodedCacheSize, final int quality) {
        this.fileNamer = fileNamer;
        this.quality = quality;
        this.memoryCache = new LruCache<Integer, Timeline>(memoryCacheSize) {
            @Override
            public void entryRemoved(final boolean evicted, final Integer key, final Timeline oldValue, final Timeline newValue) {
                // evicted is true only for size evictions; the image is encoded then, unless the
                // tiers are being cleared or an encoded copy already exists. A removal or
                // replacement (evicted false) drops the encoded copy instead, because it may be
                // stale.
                if (evicted && !warming && PageBitmapCache.this.encodedCache.get(key) == null) {
                    TaskRunner.execute(AppServices.getExecutor().appExecutor, new WriteTask(key), new Timeline[] { oldValue });
                }
                else if (!evicted) {
                    PageBitmapCache.this.encodedCache.remove(key);
                }
            }
        };
        this.encodedCache = new LruCache<Integer, SizedByteSink>(encodedCacheSize);
        PriorityDispatcher.instance.listeners.add(this);
    }

    public boolean contains(final Object value) {
        final Integer key = keyOf(value);
        // Either tier counts as present, and get also refreshes the entry's recency.
        return memoryCache.get(key) != null || encodedCache.get(key) != null;
    }

    /**
     * A handle without a Timeline is ignored. Putting over an existing key also triggers
     * entryRemoved with evicted false, which clears the encoded copy as well.
     */
    public void putResult(final Object likelyKey, final BitmapHandle handle) {
        if (handle.getTimeline() != null) {
            final Integer key = keyOf(likelyKey);
            memoryCache.put(key, handle.getTimeline());
            encodedCache.remove(key);
        }
    }

    /**
     * On a memory hit the callback runs synchronously on the caller's thread; on a miss it runs
     * later from LoadTask.onPostExecute.
     */
    public void loadAsync(final Object likelyKey, final ValueCallback<BitmapHandle> handle) {
        final Integer key = keyOf(likelyKey);
        final Timeline bitmap = memoryCache.get(key);
        if (bitmap != null) {
            final BitmapHandle result = BitmapHandle.fromTimeline(bitmap);
            handle.onResult(result);
        }
        else {
            TaskRunner.execute(AppServices.getExecutor().appExecutor, new LoadTask(handle, likelyKey), new Void[0]);
        }
    }
    
    public void remove(final Object likelyKey) {
        final Integer key = keyOf(likelyKey);
        memoryCache.remove(key);
        encodedCache.remove(key);
    }

    /**
     * Prefers re-encoding the in-memory image, then the encoded copy, else writes an empty entry.
     * A 1200-byte encoding is written as the prefix 00 00 04 B0 followed by 1200 bytes, and an
     * empty entry as a zero prefix, which readEntry turns into null.
     */
    public final void writeEntry(final Object likelyKey, final OutputStream os) throws IOException {
        final Integer key = keyOf(likelyKey);
        final Timeline cached = memoryCache.get(key);
        final SizedByteSink encoded = (cached != null) ? cached.getChannel(quality) : encodedCache.get(key);
        byte[] bytes;
        if (encoded != null) {
            bytes = new byte[(int) encoded.size()];
            encoded.write(bytes);
        }
        else {
            bytes = new byte[0];
        }
        os.write(ByteBuffer.allocate(4).putInt(bytes.length).array());
        os.write(bytes);
        os.flush();
    }
}
