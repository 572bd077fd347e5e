/*
 * Locates and accesses files under one storage root, with one subdirectory per StorageType. The
 * root comes from cacheDirProvider, and every lookup goes through getCacheFile, which creates the
 * subdirectory if it is missing. writeFile drops all failures, openFile reports a missing file by
 * exception, and fileExists returns false when access is denied.
 */
package unnamed;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StorageFiles {
    public static LazyTask<String> cacheDirProvider = new LazyTask() {
        @Override // unnamed.LazyTask
        public Object compute() {
            Context context = AppServices.appContext;
            // An etc directory under the app's data dir is used when it already exists as a
            // directory. Otherwise the root is ds under the files dir.
            File file = new File(new File(context.getApplicationInfo().dataDir, "opera"), "etc");
            if (file.isDirectory()) {
                return file.getAbsolutePath();
            }
            return context.getFilesDir().getAbsolutePath() + "/ds";
        }
    };

    public enum StorageType {
        CRITICAL(0),
        SETTINGS(1),
        BOOKMARKS(2),
        FEEDS(3),
        HISTORY(4),
        RESOURCES(5),
        SPEED_DIAL(6),
        LOG(7),
        SEARCH_ENGINES(8),
        ENTERED_URLS(9),
        EXTENSIONS(10),
        SAVED_PAGES(11),
        WAND(12),
        LINK(13),
        STATE(14),
        DOWNLOADS(15),
        GENERAL(16),
        FAVORITES(17),
        TOPURL(18);

        /**
         * The code also names the subdirectory, written in uppercase hex.
         */
        public final int code;

        private StorageType(int code) {
            this.code = code;
        }
    }

    public static File getCacheFile(StorageType storageType, String name) {
        // For example, SEARCH_ENGINES 8 gives 8, DOWNLOADS 15 gives F, and TOPURL 18 gives 12.
        String upperCase = Integer.toString(storageType.code, 16).toUpperCase();
        File file = new File(cacheDirProvider.get(), upperCase);
        // mkdirs runs on every lookup and its result is ignored, so an existing directory is fine.
        file.mkdirs();
        return new File(file, name);
    }

    public static String getCacheDir() {
        return cacheDirProvider.get();
    }

    public static void writeFile(StorageType storageType, String name, byte[] data) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(getCacheFile(storageType, name));
            // Any Throwable from opening or writing is swallowed. The stream is still closed if it
            // was opened.
            fileOutputStream.write(data);
        } catch (Throwable th) {
        }
        if (fileOutputStream != null) {
            try {
                fileOutputStream.close();
            } catch (IOException e) {
            }
        }
    }

    public static InputStream openFile(StorageType storageType, String name) throws FileNotFoundException {
        // The caller owns the returned stream and must close it.
        return new BufferedInputStream(new FileInputStream(getCacheFile(storageType, name)));
    }

    public static boolean fileExists(StorageType storageType, String name) {
        try {
            // Like every lookup, this also creates the type's subdirectory.
            return getCacheFile(storageType, name).exists();
        } catch (SecurityException e) {
            return false;
        }
    }
}
