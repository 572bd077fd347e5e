package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.opera.android.io.OperaFileContentProvider;
import com.opera.android.io.RawOperaFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * A file either on a path ({@link RawOperaFile}) or behind a document-storage uri
 * ({@link DocumentStorageFile}).
 */
public abstract class DownloadRequest {

    /** Thrown when a stream is to be opened at an offset other than the file's length. */
    public static class InvalidOffsetException extends Exception {
    }

    public static DownloadRequest fromPath(String path) {
        return new RawOperaFile(new File(path));
    }

    public static DownloadRequest fromUri(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new RawOperaFile(new File(uri.getPath()));
        }
        // A file that this app serves to others names its path in the uri (getUri).
        if (OperaFileContentProvider.CONTENT_URI.getAuthority().equals(uri.getAuthority())) {
            return fromPath(uri.getQueryParameter("o"));
        }
        return new DocumentStorageFile(uri);
    }

    /** A stored location: a uri with a scheme, else a plain path; null for none. */
    public static DownloadRequest fromString(String location) {
        if (TextUtils.isEmpty(location)) {
            return null;
        }
        Uri uri = Uri.parse(location);
        return uri.getScheme() != null ? fromUri(uri) : fromPath(location);
    }

    public static DownloadRequest parsePath(String path) {
        return fromString(path);
    }

    /** The entry called name inside directory. */
    public static DownloadRequest resolve(DownloadRequest directory, String name) {
        if (directory instanceof DocumentStorageFile) {
            return new DocumentStorageFile((DocumentStorageFile) directory, name);
        }
        return new RawOperaFile(((RawOperaFile) directory).getFile(), name);
    }

    public abstract DownloadRequest getParent();

    public abstract boolean exists();

    public abstract boolean isDirectory();

    public abstract boolean isHidden();

    public abstract boolean canRead();

    public abstract boolean canWrite();

    public abstract String getName();

    public abstract String getDisplayName();

    public abstract String getPath();

    public abstract String getAbsolutePath();

    public abstract String getPath(Context context);

    public abstract String getMimeType();

    public abstract long getLength();

    public abstract long getLastModified();

    public abstract List<DownloadRequest> listFiles();

    public abstract boolean delete();

    public abstract boolean moveTo(DownloadRequest target);

    /** Whether this file can be moved to target by a plain rename. */
    public abstract boolean isSameParent(DownloadRequest target);

    public abstract boolean mkdirs();

    /** Creates this file if missing; returns the file, or null when it cannot be created. */
    public abstract DownloadRequest createFile();

    public abstract DownloadRequest createFile(String name);

    public abstract DownloadRequest createDirectory(String name);

    public abstract InputStream openInputStream() throws FileNotFoundException;

    public abstract OutputStream openOutputStream(long offset) throws IOException, InvalidOffsetException;

    public abstract ParcelFileDescriptor openParcelFileDescriptor(String mode) throws FileNotFoundException;

    /** The existing entry called name inside this directory, or null. */
    /**
     * Makes sure the folder this file goes in exists.
     */
    public void prepare() {
        DownloadRequest parent = getParent();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    public DownloadRequest findChild(String name) {
        DownloadRequest child = resolve(this, name);
        return child.exists() ? child : null;
    }

    public String getExtension() {
        String name = getName();
        int pos = name.lastIndexOf('.');
        if (pos >= 0) {
            pos++;
            return name.substring(pos).toLowerCase();
        } else {
            return "";
        }
    }

    public String getVolumeName() {
        return null;
    }

    /** Whether this request stands for a file on storage, which every file here does. */
    public boolean isStorageBased() {
        return true;
    }

    public boolean isSymlink() {
        return false;
    }

    /** A uri other apps can open: this file served by {@link OperaFileContentProvider}. */
    public Uri getUri() {
        return OperaFileContentProvider.CONTENT_URI.buildUpon()
                .appendQueryParameter("o", getPath()).build();
    }

    public Uri getFileUri() {
        return getUri();
    }

    /** Files here take bytes at an offset (openOutputStream), so a partly fetched one goes on. */
    public boolean supportsResume() {
        return true;
    }

    public boolean canWriteToStorage() {
        return canWrite();
    }
}
