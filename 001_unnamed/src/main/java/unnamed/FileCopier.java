/*
 * Static helpers for Android file work: finding download and external storage directories;
 * copying, moving, writing and deleting files; reading text, bytes and JSON; MD5 hashing; and
 * mapping names and mode strings to MIME types and descriptor flags. Directory lookup runs
 * findPublicDirectory through isSafeToDelete, isAvailableNode, isAccessibleFile and the shared
 * directoryFilter. JSON files live in the files directory of AppServices.appContext; saveJsonFile
 * writes them through a "~" temporary and a rename, and loadJsonFile reads them back. Many methods
 * report failure as null or false, while writeBytes, readFileBytes and parseOpenMode throw.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.opera.android.io.RawOperaFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class FileCopier {
    /**
     * Two-part suffixes that getCompoundExtension keeps whole. Matching is case-sensitive, so
     * "tar.Z" matches but "TAR.GZ" does not.
     */
    public static final Set<String> archiveExtensions = new HashSet();
    /**
     * Accepts a listed name only when it is a directory under the parent that is visible, readable
     * and writable. findPublicDirectory uses it to choose candidate volumes under /storage and
     * /mnt.
     */
    public static final FilenameFilter directoryFilter = new FilenameFilter() {
        @Override
        public boolean accept(File file, String name) {
            File subDir = new File(file, name);
            return subDir.isDirectory() && isAccessibleFile(subDir);
        }
    };

    static {
        archiveExtensions.add("tar.bz2");
        archiveExtensions.add("tar.gz");
        archiveExtensions.add("tar.xz");
        archiveExtensions.add("tar.Z");
    }

    /**
     * If a regular file already occupies the public Downloads path, numbered candidates are built
     * from that path with counter 1, 2, and so on. The first candidate that is free or already a
     * directory is used. mkdir then makes it, and is a no-op when the directory already exists.
     */
    public static File createDownloadsDir() {
        File downloadDir = findPublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (downloadDir.exists() && !downloadDir.isDirectory()) {
            String path = downloadDir.getAbsolutePath();
            int i = 1;
            do {
                downloadDir = new File(BuilderUtil.concatStrInt(path, i));
                if (!downloadDir.exists()) {
                    break;
                }
                if (downloadDir.isDirectory()) {
                    break;
                }
                ++i;
            } while (true);

        }
        downloadDir.mkdir();
        return downloadDir;
    }

    /**
     * Returns the primary external root only when it is a real removable card that is mounted, not
     * emulated storage. Otherwise it returns the first app external files directory outside that
     * root. If there is no primary root, it returns the first non-null one.
     */
    public static File getExternalStorageDir(Context context) {
        File defaultPath = Environment.getExternalStorageDirectory();
        if (null == defaultPath)
            return findExternalFilesDirOutside(context, null);
        if (!Environment.isExternalStorageEmulated() && Environment.isExternalStorageRemovable()
                && TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            return defaultPath;
        }
        return findExternalFilesDirOutside(context, defaultPath);
    }

    /**
     * Scans getExternalFilesDirs in order and returns the first non-null entry whose canonical
     * path does not start with the reference path. With a null reference, the first non-null entry
     * wins. It returns null before KitKat (API 19), and when every entry is null or lies under the
     * reference.
     */
    public static File findExternalFilesDirOutside(Context context, File referenceDir) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return null;
        String path = (null == referenceDir) ? "" : getCanonicalPathOrPath(referenceDir);
        File[] externalDirs = context.getExternalFilesDirs(null);
        File result = null;
        for (File externalDir : externalDirs) {
            if (null != externalDir) {
                if (referenceDir == null || !getCanonicalPathOrPath(externalDir).startsWith(path)) {
                    result = externalDir;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Each line is prefixed with the line separator, so lines "a" and "b" give "\na\nb": a leading
     * separator and no trailing one. An empty resource gives "", and a read error gives null.
     */
    public static String readRawResource(Context context, int resourceId) {
        InputStream inputStream = context.getResources().openRawResource(resourceId);
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        String newline = System.getProperty("line.separator");
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(newline + line);
            }
            return builder.toString();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (IOException e) {
                // ignored
            }

            // Closing the reader already closes this stream; closing it here also covers the case
            // where the reader was never built.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    /**
     * Returns null when the file cannot be opened or the read throws IOException. The stream is
     * closed on every path.
     */
    public static String readFileText(File file, Charset charset) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            return CoroutineUtils.readFully(inputStream, charset);
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    /**
     * Traces: "a.tar.gz" finds the dot before "gz" and the dot before "tar"; "tar.gz" is in the
     * set, so it is returned. "photo.v2.png" gives the candidate "v2.png", which is not in the
     * set, so the result is "png". A name with no dot gives "".
     */
    public static String getCompoundExtension(String fullPath) {
        if (fullPath == null)
            return "";
        int dot = fullPath.lastIndexOf('.');
        if (dot == -1)
            return "";
        // When dot is 0, the search starts at -1 and returns -1, so the compound check is skipped.
        int doubleDot = fullPath.lastIndexOf('.', dot - 1);
        if (doubleDot != -1) {
            String compound = fullPath.substring(doubleDot + 1);
            if (FileCopier.archiveExtensions.contains(compound))
                return compound;
        }
        return fullPath.substring(dot + 1);
    }

    /**
     * Requests a scan through the ACTION_MEDIA_SCANNER_SCAN_FILE broadcast. An
     * ActivityNotFoundException is swallowed.
     */
    public static void broadcastMediaScan(Context context, Uri data) {
        try {
            context.sendBroadcast(new android.content.Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
        } catch (ActivityNotFoundException e) {
            // nothing to do
        }
    }

    /**
     * Scans one path with its MIME type. The completion callback is empty, so the caller gets no
     * notice when the scan ends.
     */
    public static void scanMediaFile(Context context, RawOperaFile file) {
        MediaScannerConnection.scanFile(
                context,
                new String[]{file.getPath(context)},
                new String[]{file.getMimeType()},
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    /**
     * Writes to a sibling temporary file, named by BuilderUtil.concatStrStr from relativePath and
     * "~", then renames it over the target. A failed write therefore leaves the old target as it
     * was. The temporary file is deleted when either the write or the rename fails, and nothing
     * tells the caller which happened.
     */
    public static void saveJsonFile(JSONObject json, String relativePath) {
        File tmpFile = new File(AppServices.appContext.getFilesDir(), BuilderUtil.concatStrStr(relativePath, "~"));
        File targetFile = new File(AppServices.appContext.getFilesDir(), relativePath);
        String string = json.toString();
        boolean success = writeText(string, tmpFile, Charset.forName("UTF-8"));
        if (success) {
            if (!tmpFile.renameTo(targetFile))
                tmpFile.delete();
        } else {
            tmpFile.delete();
        }
    }

    /**
     * Opens with append set to false, so existing content is replaced. Errors from open and write
     * propagate to the caller; an error on close is swallowed.
     */
    public static void writeBytes(byte[] bytes, File toFile) throws IOException {
        FileOutputStream outputStream = null;
        try {
            String absolutePath = toFile.getAbsolutePath();
            outputStream = new FileOutputStream(absolutePath, false);
            outputStream.write(bytes);
        } finally {
            if (outputStream != null)
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
        }
    }

    /**
     * Applies isAvailableNode to a RawOperaFile wrapper. A missing path is therefore created as
     * directories, an existing directory must be writable, and an existing file passes.
     */
    public static boolean isSafeToDelete(File file) {
        return isAvailableNode(new RawOperaFile(file));
    }

    /**
     * The same abstract path for both ends gives false without touching either file. Otherwise the
     * copy runs in 4 KB chunks and dst is overwritten. The result is true only when every read,
     * every write and the output close succeed; a failure can leave dst partly written.
     */
    public static boolean copyFile(File src, File dst) {
        if (src.equals(dst))
            return false;
        boolean copied = false;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(src);
            outputStream = new FileOutputStream(dst);
            int read;
            byte[] buffer = new byte[4096];
            while ((read = inputStream.read(buffer)) != -1)
                outputStream.write(buffer, 0, read);
            copied = true;
        } catch (IOException e) {
            // The finally block still runs after this return and closes both streams.
            return false;
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                // nothing to do
            }
            try {
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                // the copy only counts once the output is flushed and closed
                copied = false;
            }
        }
        return copied;
    }

    /**
     * Truncates the file and encodes the text with the charset. The writer buffers encoded bytes
     * and only pushes them into outputStream when it closes, which is why a failed close clears
     * written.
     */
    public static boolean writeText(CharSequence text, File file, Charset charset) {
        boolean written = false;
        Writer writer = null;
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            writer = new OutputStreamWriter(outputStream, charset);
            writer.append(text);
            written = true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (writer != null)
                    writer.close();
            } catch (IOException e) {
                // the text only counts once the writer is flushed and closed
                written = false;
            }
            // This close covers the case where the writer could not be built; after writer.close
            // it has no further effect.
            try {
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
        return written;
    }

    /**
     * An existing node gives false at once, because the walk starts from null. For a missing node,
     * the method climbs to the first existing ancestor and answers with its canWrite. For example,
     * if a/b/c and a/b are missing and a exists and is writable, the result is true. With no
     * existing ancestor, the result is false.
     */
    public static boolean hasAllowedAncestor(DownloadRequest node) {
        DownloadRequest parent;
        if(node.exists()) {
            parent = null;
        } else {
            parent = node.getParent();
        }

        // the nearest existing ancestor decides
        while(parent != null) {
            if(parent.exists()) {
                return parent.canWrite();
            }

            parent = parent.getParent();
        }

        return false;
    }

    /**
     * Unlike getExternalStorageDir, this never returns the primary root itself. It returns the
     * first app external files directory outside that root, or null before KitKat or when there is
     * none.
     */
    public static File getDefaultStorageDir(Context context){
        File externalStorage = Environment.getExternalStorageDirectory();
        return findExternalFilesDirOutside(context, externalStorage);
    }

    /**
     * Tries the standard public directory for the type first. Failing that, it scans /storage and
     * then /mnt, and for each accessible subdirectory in listing order checks root/subdir/type;
     * the first candidate that passes both tests wins. isSafeToDelete may create the candidates it
     * checks. If nothing passes, the standard path is returned even though it failed the tests.
     */
    public static File findPublicDirectory(String type) {
        File path = Environment.getExternalStoragePublicDirectory(type);
        if (isSafeToDelete(path) && isAccessibleFile(path))
            return path;
        String[] roots = {"/storage", "/mnt"};
        for (String root : roots) {
            File rootDirectory = new File(root);
            rootDirectory = !rootDirectory.exists() ? null : rootDirectory;
            // list gives null for a missing root or an I/O error; null and an empty listing both
            // move on to the next root.
            String[] subdirs = (rootDirectory == null) ? null : rootDirectory.list(directoryFilter);
            File bestPath = null;
            if (null != subdirs && subdirs.length != 0) {
                for (String subdir : subdirs) {
                    File candidatePath = new File(new File(root, subdir), type);
                    boolean isSafeToDelete = isSafeToDelete(candidatePath);
                    boolean isAccessible = isAccessibleFile(candidatePath);
                    if (isSafeToDelete && isAccessible) {
                        bestPath = candidatePath;
                        break;
                    }
                }
            }
            if (bestPath != null)
                return bestPath;
        }
        return path;
    }

    /**
     * The result includes the leading dot, unlike the values from getCompoundExtension.
     */
    public static String getArchiveExtension() {
        return WebStateController.mhtmlSupported ? ".mht" : ".webarchivexml";
    }

    /**
     * A plain delete is tried first and succeeds for files and empty directories. Otherwise each
     * child is deleted recursively and the delete is retried. The children's results are not
     * checked; the final delete shows whether everything went. When listFiles gives null (not a
     * directory, or unreadable), the result is false.
     */
    public static boolean deleteRecursively(File file) {
        if (file.delete())
            return true;
        File[] children = file.listFiles();
        if (null == children)
            return false;
        for (File child : children)
            deleteRecursively(child);
        return file.delete();
    }

    /**
     * Makes the directory and its parents if missing; returns the same directory.
     */
    public static File ensureDir(File dir) {
        // The result of mkdirs is not checked, so the caller gets the same File whether or not the
        // directory now exists.
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Deletes everything inside the directory, keeping the directory itself.
     */
    public static void clearDir(File dir) {
        // listFiles gives null when dir is missing or is not a directory, and then nothing is
        // deleted. Failures on single children are not reported.
        File[] children = dir.listFiles();
        if (children == null)
            return;
        for (File child : children)
            deleteRecursively(child);
    }

    /**
     * Refuses a null dst or the same path as src. An existing dst is deleted before the rename.
     * renameTo does not move across file systems, so a move between volumes gives false and src
     * stays where it was.
     */
    public static boolean moveFile(File src, File dst) {
        if (null == dst || dst.equals(src))
            return false;
        if (dst.exists()) {
            dst.delete();
        }
        if (src.renameTo(dst)) {
            src.delete();
            return true;
        }
        return false;
    }

    /**
     * True only for a node that exists and is visible, readable and writable.
     */
    public static boolean isEditableNode(DownloadRequest kw) {
        return kw.exists() && isUsableNode(kw);
    }

    public static String getFileExtension(File file) {
        return getCompoundExtension(file.getName());
    }

    /**
     * With no '/', lastIndexOf gives -1, so the whole string is returned; a trailing '/' gives "".
     */
    public static String getFileNameFromPath(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static boolean isExternalStorageMounted() {
        // A read-only mount does not count as mounted here.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * A missing node is made as a directory; a directory must be writable, and an existing regular
     * file is always available. Anything that exists but is neither a file nor a directory gives
     * false.
     */
    public static boolean isAvailableNode(DownloadRequest kw) {
        // For a missing node the answer is the result of mkdirs, so the check itself creates the
        // whole directory chain.
        if (!kw.exists()) {
            return kw.mkdirs();
        } else {
            if (kw.isDirectory()) {
                if (kw.isDirectory()) {
                    return kw.canWrite();
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }

    }

    /**
     * Reads the whole file through a DigestInputStream in 4 KB chunks; the digest updates as bytes
     * pass, so the loop body is empty. Each digest byte becomes two lowercase hex digits, high
     * nibble first, giving 32 characters. Byte 0x0A gives "0a", and byte -1 gives "ff" because the
     * mask removes the sign bits left by the shift. The method returns null when MD5 is
     * unavailable or the file cannot be read.
     */
    public static String computeMd5(File file) {
        DigestInputStream digestStream = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digestStream = new DigestInputStream(new FileInputStream(file), digest);
            byte[] buffer = new byte[4096];
            while (digestStream.read(buffer, 0, buffer.length) != -1) {
            }
            byte[] rawed = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte byteData : rawed) {
                sb.append(Integer.toHexString((byteData >> 4) & 0xf));
                sb.append(Integer.toHexString(byteData & 0xf));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            if (digestStream != null) {
                try {
                    digestStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static String getMimeType(String extension) {
        // Locale.US keeps the lower-casing independent of the device locale, so "JPG" always
        // becomes "jpg".
        String lowerCase = extension.toLowerCase(Locale.US);
        // Returns null for an extension the platform map does not know.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(lowerCase);

    }

    /**
     * Applies the same test as isAccessibleFile to a DownloadRequest instead of a File.
     */
    public static boolean isUsableNode(DownloadRequest node) {
        return !node.isHidden() && node.canWrite() && node.canRead();
    }

    /**
     * Only the part after the last dot is used, so "archive.tar.gz" looks up "gz", unlike
     * getCompoundExtension. An unknown type gives "" instead of null.
     */
    public static String getMimeTypeOfName(String filename) {
        int dot = filename.lastIndexOf('.');
        String extension = "";
        if (dot >= 0) {
            extension = filename.substring(dot + 1);
        }
        String mimeType = getMimeType(extension);
        return mimeType != null ? mimeType : "";
    }

    /**
     * A missing file fails this test, because canRead and canWrite are false for it.
     */
    public static boolean isAccessibleFile(File file) {
        return !file.isHidden() && file.canWrite() && file.canRead();

    }

    /**
     * The counter starts at the uptime in milliseconds, cast to int, and counts up past names that
     * already exist. For example, if "123456" is taken, the result is "123457". The file is only
     * named here, not created.
     */
    public static File createUniqueFile(String directory) {
        int attemptCount = (int) SystemClock.uptimeMillis();
        File file;
        while (true) {
            String name = Integer.toString(attemptCount);
            file = new File(directory, name);
            if (file.exists()) {
                ++attemptCount;
            } else
                break;
        }
        return file;
    }

    /**
     * Sizes the array from file.length() and fills it with one read call. Errors from open and
     * read propagate; an error on close is swallowed.
     */
    public static byte[] readFileBytes(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            fileInputStream.read(bytes);
            return bytes;
        } finally {
            try {
                if (fileInputStream != null)
                    fileInputStream.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    /**
     * Resolves ".." segments and symbolic links; if that throws IOException, the given File is
     * returned unchanged.
     */
    public static File getCanonicalOrSame(File file) {
        File canonicalFile;
        try {
            canonicalFile = file.getCanonicalFile();
        } catch (IOException e) {
            canonicalFile = file;
        }
        return canonicalFile;
    }

    /**
     * Looks up the media type with a null default and returns true only when the type's ordinal is
     * 0 or 2. Reordering the MediaType enum therefore changes this result.
     */
    public static boolean isUsableState(String mimeType) {
        MediaTypeMap map = MediaTypeMap.getInstance();
        MediaTypeMap.MediaType value = map.getMediaTypeFromMimeOrDefault(mimeType, null);
        int result = value.ordinal();
        return (result == 0 || result == 2);
    }

    /**
     * Maps mode strings to ParcelFileDescriptor flags. "r" is read-only. "w" and "wt" are
     * write-only with create and truncate. "wa" is write-only with create and append. "rw" is
     * read-write with create but no truncate, and "rwt" adds truncate. Any other value, including
     * null, throws IllegalArgumentException.
     */
    public static int parseOpenMode(String mode) {
        int modeFlags;
        if ("r".equals(mode)) {
            modeFlags = ParcelFileDescriptor.MODE_READ_ONLY;
        } else if (!"w".equals(mode) && !"wt".equals(mode)) {
            if ("wa".equals(mode)) {
                modeFlags = ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_APPEND;
            } else if ("rw".equals(mode)) {
                modeFlags = ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE;
            } else {
                if (!"rwt".equals(mode)) {
                    throw new IllegalArgumentException(BuilderUtil.concatStrStrStr("Bad mode '", mode, "'"));
                }

                modeFlags = ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE;
            }
        } else {
            modeFlags = ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE;
        }
        return modeFlags;

    }

    /**
     * If canonicalisation throws IOException, the path is returned as given, and it may be
     * relative.
     */
    public static String getCanonicalPathOrPath(File referenceDir) {
        String path;
        try {
            path = referenceDir.getCanonicalPath();
        } catch (IOException e) {
            path = referenceDir.getPath();
        }
        return path;
    }

    /**
     * Reads the named file from the app files directory, decodes it as UTF-8 and parses it. A
     * missing file, a read error or malformed JSON gives null.
     */
    public static JSONObject loadJsonFile(String filename) {
        byte[] bytes;
        File targetFile = new File(AppServices.appContext.getFilesDir(), filename);
        try {
            bytes = readFileBytes(targetFile);
            String json  = new String(bytes, Charset.forName("UTF-8"));
            return new JSONObject(json);
        }catch (IOException | JSONException e){
            return null;
        }
    }

    /**
     * Wraps a path string so it can be canonicalised, falling back to the raw path as
     * getCanonicalPathOrPath does.
     */
    public static String getCanonicalPathOf(String path) {
        File fileToCheck = new File(path);
        return getCanonicalPathOrPath(fileToCheck);
    }
}
