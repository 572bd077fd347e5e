/*
 * Wraps a java.io.File as a DownloadRequest, using plain file operations first and, when
 * AppUtils.isKitKat() holds, falling back to the Android MediaStore for create, write, delete and
 * write-permission checks. Most overrides delegate straight to the wrapped file. Write probes in
 * isDirectoryWritable and existsInMediaStore create a scratch entry named by findUnusedTempName
 * and remove it again. openParcelFileDescriptorForWrite is called from native code and returns
 * null whenever ordinary file access should be used.
 */
package com.opera.android.io;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.opera.android.UsedByNative;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppServices;
import unnamed.AppUtils;
import unnamed.DownloadRequest;
import unnamed.FileCopier;
import unnamed.BuilderUtil;

public class RawOperaFile extends DownloadRequest {

    /**
     * The wrapped path, fixed at construction; equals, hashCode and every file operation go
     * through it.
     */
    public final File file;

    /** Construct a RawOperaFile from a directory and the name of a file/directory inside. */
    public RawOperaFile(File dir, String name) {
        this.file = new File(dir, name);
    }

    /** Construct a RawOperaFile from a File instance. */
    public RawOperaFile(File file) {
        this.file = file;
    }

    @Override
    public RawOperaFile getParent() {
        File parentFile = file.getParentFile();
        // File.getParentFile yields null for a root or for a bare name with no directory part, so
        // callers must handle a null parent.
        return parentFile == null ? null : new RawOperaFile(parentFile);
    }

    @Override
    public ParcelFileDescriptor openParcelFileDescriptor(String mode) throws FileNotFoundException {
        // FileCopier.parseOpenMode turns the string mode into the flags ParcelFileDescriptor.open
        // expects.
        return ParcelFileDescriptor.open(file, FileCopier.parseOpenMode(mode));
    }

    @UsedByNative
    public static ParcelFileDescriptor openParcelFileDescriptorForWrite(String path, boolean append) {
        // Only process absolute file paths
        if (!path.startsWith("/")) {
            // Null tells the native caller to open the path itself; a descriptor is returned only
            // from the MediaStore branch below.
            return null;
        }

        // Likely we don't have the root to these areas on any platform
        String dataDir = AppServices.appContext.getApplicationInfo().dataDir;
        if (dataDir != null && path.startsWith(dataDir)) {
            return null;
        }

        File file = new File(path);
        // This can't be a directory
        if (file.isDirectory()) {
            return null;
        }

        File dir = file.getParentFile();
        if (dir == null) {
            // Root directory?
            return null;
        }

        // Direct access works here, so null sends the caller to the normal file path instead of
        // the MediaStore.
        if (file.canWrite() && isDirectoryWritable(dir)) {
            // If the file and the dir are writable, we want to try without the
            // media store
            return null;
        }

        // The MediaStore is used only if a probe insert of an unused ".tmp-N" name in the same
        // directory produced a real file there.
        if (AppUtils.isKitKat() && existsInMediaStore(dir, findUnusedTempName(dir))) {
            Context ctx = AppServices.appContext;
            // ContentResolver modes: "wa" writes in append mode, "wt" writes and truncates.
            String mode = append ? "wa" : "wt";
            try {
                Uri uri = AppUtils.getOrInsertMediaUri(ctx, path);
                if (uri != null) {
                    return ctx.getContentResolver().openFileDescriptor(uri, mode);
                }
            } catch (Exception ignored) {
            }
        }

        return null;
    }

    @Override
    public OutputStream openOutputStream(long offset) throws IOException, InvalidOffsetException {
        // Offset 0 opens with truncation; any other offset opens in append mode and must not lie
        // past the current end of the file.
        boolean append = offset != 0;
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(file, append);
            if (append) {
                FileChannel channel = out.getChannel();
                // An offset past the end would leave a gap, so the stream is closed and rejected;
                // for a 100-byte file, offset 150 fails while 100 or 40 passes the check.
                if (offset > channel.size()) {
                    try {
                        out.close();
                    } catch (final IOException ignored) {
                    }
                    throw new InvalidOffsetException();
                }
                channel.position(offset);
            }

            return out;
        } catch (final IOException e) {
            if (out != null) {
                try {
                    out.close();
                } catch (final IOException ignored) {
                }
            }

            // Try to use the media store if regular file handling fails
            if (!AppUtils.isKitKat()) {
                throw e;
            }

            // The MediaStore stream can only append at the end, so a non-zero offset must equal
            // the current length: offset 100 on a 100-byte file passes, offset 40 does not.
            if (offset != 0 && file.length() != offset) {
                throw new InvalidOffsetException();
            }

            // Try to fall back to the media store to get the OutputStream
            String path = file.getPath();
            Context ctx = AppServices.appContext;

            append = offset != 0;
            OutputStream stream = null;
            try {
                Uri uri = AppUtils.getOrInsertMediaUri(ctx, path);
                if (uri != null) {
                    stream = ctx.getContentResolver()
                        .openOutputStream(uri, append ? "wa" : "w");
                }
            } catch (Exception ignored) {
            }

            // Both a null Uri and a swallowed provider exception end here as FileNotFoundException
            // for the path.
            if (stream == null) {
                throw new FileNotFoundException(path);
            }

            return stream;
        }
    }

    @Override
    public DownloadRequest createFile(String name) {
        File f = new File(file, name);
        // Returns a wrapper only if the child exists afterwards, either already present or newly
        // created by ensureFileExists.
        return ensureFileExists(f) ? new RawOperaFile(f) : null;
    }

    @Override
    public DownloadRequest createFile() {
        return ensureFileExists(file) ? this : null;
    }

    @Override
    public boolean canWrite() {
        // A plain file only needs File.canWrite; directories get the stronger probes below.
        if (!file.isDirectory()) {
            return file.canWrite();
        }

        if (isDirectoryWritable(file)) {
            return true;
        }

        // Test write in MediaStore
        if (AppUtils.isKitKat()) {
            // Real file creation failed, so try whether a MediaStore insert can place a file in
            // this directory.
            return existsInMediaStore(file, findUnusedTempName(file));
        }

        return false;
    }

    @Override
    public boolean canRead() {
        return file.canRead();
    }

    @Override
    public boolean canWriteToStorage() {
        if (super.canWriteToStorage()) {
            return true;
        }

        if (AppUtils.isKitKat()) {
            // When the base check fails, the answer is the result of AppUtils.deleteMediaFile for
            // this path.
            return AppUtils.deleteMediaFile(AppServices.appContext, file.getPath());
        }

        return false;
    }

    /**
     * Returns whether a directory is writable:
     * - If the app has direct write permission in the directory
     * - If we can create a temporary file in the directory
     */
    public static boolean isDirectoryWritable(File dir) {
        // First, check for normal permissions
        if (!dir.canWrite()) {
            // Without the permission bit, no further probe is tried.
            return false;
        }

        // Second, check if we can write in the directory, depends on kitkat
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, canWrite alone is not relied on: a scratch file is created and
            // deleted, and only a successful creation counts.
            String tmpName = findUnusedTempName(dir);
            File f = new File(dir, tmpName);
            try {
                boolean success = f.createNewFile() && f.exists();
                if (success) {
                    f.delete();
                }
                return success;
            } catch (IOException ignored) {
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * Returns true only if inserting a MediaStore entry for dir/normName makes that file appear on
     * disk; the entry and the file are removed afterwards, and any exception yields false.
     */
    public static boolean existsInMediaStore(File dir, String normName) {
        Context ctx = AppServices.appContext;
        String path = new File(dir, normName).getPath();

        try {
            String normalizedPath = FileCopier.getCanonicalPathOf(path);
            boolean ret = false;

            // Remove any existing MediaStore entry for this path first
            Uri uri = AppUtils.queryMediaUriByPath(ctx, normalizedPath);
            if (uri != null) {
                try {
                    AppUtils.deleteMediaByUri(ctx, uri);
                } catch (Exception ignored) {
                }
            }

            // Test write through the MediaStore
            uri = AppUtils.insertMediaFile(ctx.getContentResolver(), normalizedPath);
            if (uri != null) {
                File file = new File(normalizedPath);
                ret = file.exists();
                AppUtils.deleteMediaByUri(ctx, uri);
                AppUtils.deleteIfExists(file);
            }

            return ret;
        } catch (Exception ignored) {
        }

        return false;
    }

    /**
     * Returns the first ".tmp-N", counting N from 0, that is absent from a single listing of dir
     * or whose existing entry can be deleted. If ".tmp-0" exists and cannot be deleted, ".tmp-1"
     * is returned; an unreadable dir, where listFiles gives null, returns ".tmp-0".
     */
    public static String findUnusedTempName(File dir) {
        File[] array = dir.listFiles();
        int i = 0;
        while (i < Integer.MAX_VALUE) {
            String normName = BuilderUtil.concatStrInt(".tmp-", i);
            File toCheck = null;
            if (array != null) {
                for (File file: array) {
                    if (file.getName().equals(normName)) {
                        toCheck = file;
                        break;
                    }
                }
            }

            if (toCheck == null || toCheck.delete()) {
                return normName;
            }

            i++;
        }

        return ".tmp-" + Integer.MAX_VALUE;
    }

    /**
     * Succeeds if the file already exists, File.createNewFile creates it, or a MediaStore insert
     * for the canonical path returns a Uri; the last case does not check the disk.
     */
    public static boolean ensureFileExists(File file) {
        if (file.exists()) {
            return true;
        }

        boolean createdFile = false;
        try {
            createdFile = file.createNewFile();
        } catch (IOException ignored) {
        }

        if (createdFile) {
            return true;
        }

        // Fall back to creating the file through the MediaStore
        if (AppUtils.isKitKat()) {
            try {
                Context ctx = AppServices.appContext;
                String normalizedPath = FileCopier.getCanonicalPathOf(file.getPath());
                Uri uri = AppUtils.insertMediaFile(ctx.getContentResolver(), normalizedPath);
                return uri != null;
            } catch (Exception ignored) {
            }
        }

        return false;
    }

    @Override
    public boolean exists() {
        return file.exists();
    }

    @Override
    public boolean moveTo(DownloadRequest targetFile) {
        // The target must be a RawOperaFile, otherwise the cast throws ClassCastException.
        return FileCopier.moveFile(file, ((RawOperaFile) targetFile).getFile());
    }

    @Override
    public boolean isSameParent(DownloadRequest targetFile) {
        // Only the target's type is checked; its directory is not compared.
        return (targetFile instanceof RawOperaFile);
    }

    @Override
    public boolean mkdirs() {
        return file.mkdirs();
    }

    @Override
    public DownloadRequest createDirectory(String name) {
        File dir = new File(file, name);
        // File.mkdir creates a single level, so a missing parent makes this fail.
        if (dir.mkdir()) {
            return new RawOperaFile(dir);
        }
        if (AppUtils.isKitKat()
                && AppUtils.deleteMediaFile(AppServices.appContext, dir.getPath())) {
            return new RawOperaFile(dir);
        }
        return null;
    }

    @Override
    public boolean delete() {
        File file = this.file;
        // A missing file reports false instead of counting as already deleted.
        if (!file.exists()) {
            return false;
        }

        boolean success = file.delete();
        if (success) {
            // The scan broadcast lets media indexes drop the removed file.
            FileCopier.broadcastMediaScan(AppServices.appContext, Uri.fromFile(file));
            return true;
        }

        if (AppUtils.isKitKat()) {
            // We may be in the MediaStore, delete ourself through the media store
            Context ctx = AppServices.appContext;
            String path = file.getPath();

            try {
                Uri uri = AppUtils.getOrInsertMediaUri(ctx, path);
                if (uri != null && AppUtils.deleteMediaByUri(ctx, uri)) {
                    // The provider delete alone is not trusted; success also needs the path to be
                    // gone from disk.
                    return !new File(path).exists();
                }
            } catch (Exception ignored) {
            }
        }

        return false;
    }

    @Override
    public String getDisplayName() {
        return getName();
    }

    @Override
    public String getAbsolutePath() {
        return getAbsolutePathString();
    }

    @Override
    public List<DownloadRequest> listFiles() {
        File[] array = file.listFiles();
        // listFiles gives null for a non-directory or an I/O error; both cases, like an empty
        // directory, return an immutable empty list.
        if (array == null || array.length == 0) {
            return Collections.emptyList();
        }

        List<DownloadRequest> list = new ArrayList<>(array.length);

        for (File file: array) {
            list.add(new RawOperaFile(file));
        }

        return list;
    }

    @Override
    public String getName() {
        return file.getName();
    }

    @Override
    public boolean isDirectory() {
        return file.isDirectory();
    }

    @Override
    public boolean isHidden() {
        return file.isHidden();
    }

    public String getPath() {
        return file.getPath();
    }

    @Override
    public long getLastModified() {
        return file.lastModified();
    }

    @Override
    public long getLength() {
        return file.length();
    }

    @Override
    public Uri getUri() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                ? super.getUri() : getFileUri();
    }

    @Override
    public Uri getFileUri() {
        return Uri.fromFile(file);
    }

    @Override
    public String getPath(Context context) {
        return getPath();
    }

    @Override
    public String getMimeType() {
        String extension = getExtension();

        if (TextUtils.isEmpty(extension)) {
            // Files with no extension, and extensions MimeTypeMap does not know, both fall back to
            // the generic binary type.
            return "application/octet-stream";
        }

        String result = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        return "application/octet-stream";
    }

    public File getFile() {
        return file;
    }

    public String getAbsolutePathString() { return file.getAbsolutePath(); }

    @Override
    public InputStream openInputStream() throws FileNotFoundException {
        return new FileInputStream(file);
    }

    @Override
    public String toString() {
        return "RawOperaFile{"
            + "mPath=" + getPath()
            + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class comparison, so an instance of a subclass never equals a RawOperaFile.
        if (o == null || RawOperaFile.class != o.getClass()) {
            return false;
        }

        RawOperaFile that = (RawOperaFile) o;

        // File.equals compares the abstract paths, so two different spellings of the same location
        // are unequal.
        return file.equals(that.file);
    }

    @Override
    public int hashCode() {
        return file.hashCode();
    }
}
