/*
 * Loads native libraries by platform file name, first from the app's native library directory and
 * otherwise from a private libs directory. init must run first to set both directories and to
 * record whether the app is a non-updated system app. When the primary file is absent or fails to
 * load, the browser process extracts the library from the APK into the fallback directory under a
 * file lock. Other processes open that file without truncating it, wait on the same lock and then
 * load it.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.opera.android.utilities.ProcessInfoProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileLock;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipFile;

/**
 * Loads native libraries from the primary directory, or copies them
 * from the APK to a fallback directory and loads them from there.
 */
public class NativeLibLoader {

    public static NativeLibLoader INSTANCE = new NativeLibLoader();

    public final AtomicBoolean initialized = new AtomicBoolean();

    public File primaryDir;
    public File fallbackDir;
    /**
     * True only for a system app that has not been updated; such an app rethrows a failed primary
     * load instead of falling back.
     */
    public boolean isSystemApp;

    public static void loadLibrary(String name) {
        NativeLibLoader loader = INSTANCE;
        File primaryFile = new File(loader.primaryDir, System.mapLibraryName(name));
        File fallbackFile = new File(loader.fallbackDir, System.mapLibraryName(name));

        // Try loading the library from the default location
        // and don't copy it to the fallback dir if successful
        if (primaryFile.exists()) {
            try {
                System.load(primaryFile.getAbsolutePath());
                // A successful primary load in the browser process deletes any fallback copy.
                if (ProcessInfoProvider.isBrowserProcess()) {
                    fallbackFile.delete();
                }
                return;
            } catch (UnsatisfiedLinkError e) {
                // If failed to load a library from the default location,
                // allow to continue only for usual apps
                if (loader.isSystemApp) {
                    throw e;
                }
            }
        }

        System.currentTimeMillis();
        FileLock fl = null;
        FileOutputStream fileStream = null;
        ZipFile zipFile = null;
        InputStream zipStream = null;
        try {
            // Append mode outside the browser process leaves the extracted bytes intact while the
            // lock serialises access, and the browser process truncates and rewrites the file.
            fileStream = new FileOutputStream(fallbackFile, !ProcessInfoProvider.isBrowserProcess());
            fl = fileStream.getChannel().lock();
            if (ProcessInfoProvider.isBrowserProcess()) {
                String source = AppInfoUtils.getSourceDir();
                zipFile = new ZipFile(source);
                // Copies the armeabi entry from the APK with an 8192 byte buffer, then syncs it to
                // disk before the lock is released.
                String fileName = "lib/armeabi/" + fallbackFile.getName();
                zipStream = zipFile.getInputStream(zipFile.getEntry(fileName));
                ProviderUtils.copyStream(zipStream, fileStream, false, 8192);
                fileStream.getFD().sync();
                // Read, write and execute permissions are granted to the owner only.
                fallbackFile.setReadable(true, true);
                fallbackFile.setWritable(true, true);
                fallbackFile.setExecutable(true, true);
            }
        } catch (FileNotFoundException e) {
            // still try the fallback file below
        } catch (IOException e) {
            // still try the fallback file below
        } finally {
            // The lock is released before the streams close, and each close error is ignored so
            // that it does not stop the load below.
            if (fl != null) {
                try {
                    fl.release();
                } catch (IOException e) {
                    // do nothing
                }
            }
            if (zipStream != null) {
                try {
                    zipStream.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }

        // Fallback to loading library from the fallback directory
        System.load(fallbackFile.getAbsolutePath());
    }

    public File getMiniLibraryFile() {
        return getLibraryFile("libmini.so");
    }

    /**
     * Returns the file in the primary directory if it exists, and otherwise the fallback path,
     * whether or not that file exists.
     */
    public File getLibraryFile(String name) {
        File file = new File(primaryDir, name);
        if (file.exists()) {
            return file;
        } else {
            return new File(fallbackDir, name);
        }
    }

    /**
     * Throws NameNotFoundException if the app's own package is not found; initialized is set only
     * after both directories are assigned.
     */
    public void init(Context context) throws IOException, PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), 0);
        isSystemApp =
                (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                        && (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;

        primaryDir = new File(PackageUtils.getNativeLibDir(AppServices.appContext));
        fallbackDir = context.getDir("libs", Context.MODE_PRIVATE);

        initialized.set(true);
    }

    public boolean isInitialized() {
        return initialized.get();
    }
}
