/*
 * Keeps downloaded animation data as files in the app's cache directory, under a name derived from
 * a cache key. writeToCache copies a stream into a temporary file for that key and format and
 * returns it, leaving the caller to check it and move it into place. getCachedStream then looks
 * for the final JSON file first and the zip file second, and opens whichever exists.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File cache for lottie animations, stored either as JSON or as zip files in the app's
 * cache directory.
 *
 * Cache invalidation has to happen outside of this object and is not provided.
 */
public class LottieCache {

    public final Context context;
    public final String cacheKey;

    public LottieCache(Context context, String cacheKey) {

        // Holding the application context rather than the passed one keeps a long-lived cache from
        // keeping an Activity alive.
        this.context = context.getApplicationContext();
        this.cacheKey = cacheKey;
    }

    public GenericPair<ExportFormat, InputStream> getCachedStream() {
        FileInputStream inputStream = null;
        File file = null;
        try {
            // When a JSON file and a zip file both exist for the key, the JSON one is used.
            File cacheFile = new File(context.getCacheDir(),
                    buildCacheFileName(cacheKey, ExportFormat.Json, false));
            if (cacheFile.exists()) {
                file = cacheFile;
            } else {
                cacheFile = new File(context.getCacheDir(),
                        buildCacheFileName(cacheKey, ExportFormat.Zip, false));
                if (cacheFile.exists()) {
                    file = cacheFile;
                }
            }
            if (file == null) {
                return null;
            }
            inputStream = new FileInputStream(file);
            final ExportFormat format;
            // The format is taken from the file's extension, not from its contents.
            if (file.getAbsolutePath().endsWith(".zip")) {
                format = ExportFormat.Zip;
            } else {
                format = ExportFormat.Json;
            }
            TraceSections.noOpSection("Cache hit for " + cacheKey +
                    " at " + file.getAbsolutePath());
            // The caller receives an open stream and must close it. A null result means neither
            // cache file exists.
            return new GenericPair<ExportFormat, InputStream>(format, inputStream);
        } catch (FileNotFoundException unexpected) {
            return null;
        }
    }

    /**
     * Writes to a temporary file and return it so you can verify and proceed.
     */
    public File writeToCache(InputStream inputStream,
            ExportFormat format) throws IOException {
        // The temporary name means a partly written file is never found by getCachedStream, which
        // only looks for the final names.
        File file = new File(context.getCacheDir(),
                buildCacheFileName(cacheKey, format, true));

        try {
            OutputStream outputStream = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[1024];
                int count;
                while ((count = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, count);
                }

                outputStream.flush();
            } finally {
                outputStream.close();
            }
        } finally {
            // The input stream is closed as well, even when reading or writing throws, so the
            // caller must not reuse it.
            inputStream.close();
        }
        return file;
    }

    public static String buildCacheFileName(String cacheKey,
            ExportFormat format,
            boolean temp) {
        return BuilderUtil.newBuilderStr("lottie_cache_")
                .append(cacheKey.replaceAll("\\W+", ""))
                .append(temp ? format.getTempFileName() : format.extension)
                .toString();
    }
}
