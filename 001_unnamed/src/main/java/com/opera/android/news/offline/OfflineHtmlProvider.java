/*
 * Serves downloaded offline-news files through content URIs, read-only. openFile treats the URI
 * path as an absolute file path and opens the file only when its canonical parent is the offline
 * storage directory and isWebFile accepts its extension. getType maps the same dotted extensions
 * to MIME types from a table built on first use and kept in a static field. The static helpers let
 * other code test file names the same way without a provider instance. Query, insert, delete and
 * update all throw UnsupportedOperationException.
 */
package com.opera.android.news.offline;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import unnamed.DownloadUtils;
import unnamed.OfflineNewsStorage;

public class OfflineHtmlProvider extends ContentProvider {

    /**
     * Filled by getType in a local map before being assigned, and volatile, so a reader sees
     * either null or the complete table; two threads racing may each build it, which only yields
     * equal maps.
     */
    public static volatile Map<String, String> mimeTypes;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection,
                        String selection, String[] selectionArgs,
                        String sortOrder) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public String getType(Uri uri) {
        String extension = extensionOf(uri.getPath());
        if (TextUtils.isEmpty(extension)) return null;

        if (mimeTypes == null) {
            Map<String, String> mimeTypes = new HashMap<>();
            mimeTypes.put(".html", "text/html");
            mimeTypes.put(".css", "text/css");
            mimeTypes.put(".js", "application/javascript");
            mimeTypes.put(".png", "image/png");
            mimeTypes.put(".jpg", "image/jpeg");
            mimeTypes.put(".img", "image/jpeg");
            mimeTypes.put(".jpeg", "image/jpeg");
            mimeTypes.put(".gif", "image/gif");
            mimeTypes.put(".ico", "image/x-icon");
            mimeTypes.put(".svg", "image/svg+xml");
            mimeTypes.put(".tif", "image/tiff");
            mimeTypes.put(".tiff", "image/tiff");
            // isImageFile accepts .unk, but it maps to null here, so getType returns null for it
            // just as for an extension missing from the table; .webp is also absent and gets null.
            mimeTypes.put(".unk", null);
            OfflineHtmlProvider.mimeTypes = mimeTypes;
        }
        return mimeTypes.get(extension);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public int update(Uri uri, ContentValues values,
                      String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
            throws FileNotFoundException {
        String relativePath = uri.getPath();
        boolean isOkPath = false;
        if (!TextUtils.isEmpty(relativePath)) {
            File offlineFile = new File(relativePath);
            try {
                // Canonical paths resolve ".." segments and symbolic links, so only a file sitting
                // directly in the storage directory passes; a file in a subdirectory, or a path
                // that leaves through "..", has a different parent and is refused.
                if (offlineFile.getParentFile().getCanonicalPath().equals(
                        new File(OfflineNewsStorage.getDirectoryPath()).getCanonicalPath())) {
                    isOkPath = true;
                    //validate offline files extension
                    isOkPath = isOkPath && isWebFile(offlineFile.getName());
                }
            } catch (IOException ignored) {
            }
        }
        // An empty path, a failed canonicalization or a rejected extension all leave isOkPath
        // false and end here, before the mode is checked.
        if (!isOkPath) {
            throw new SecurityException("Unsupported uri");
        }
        // Only the exact mode string "r" is accepted; "rw" or "w" throw even for an allowed file.
        if (!"r".equals(mode)) throw new SecurityException("Only read mode allowed");

        String filePath = uri.getPath();
        if (TextUtils.isEmpty(filePath)) return null;
        File file = new File(filePath);
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    public static boolean isWebFile(String fileName) {
        String extension = extensionOf(fileName);
        if (TextUtils.isEmpty(extension)) return false;

        return equalsAny(extension, ".html", ".js", ".css") || isImageFile(fileName);
    }

    public static boolean isImageFile(String fileName) {
        String fileExtension = extensionOf(fileName);
        if (TextUtils.isEmpty(fileExtension)) return false;

        return equalsAny(fileExtension,
                ".png",
                ".webp",
                ".jpg",
                ".jpeg",
                ".img",
                ".gif",
                ".ico",
                ".svg",
                ".tif",
                ".tiff",
                ".unk"
        );
    }

    /**
     * Returns null only for a null name; otherwise a dot is put before whatever
     * DownloadUtils.getExtension returns, so "page.html" gives ".html", matching the dotted keys
     * used by getType and the lists above.
     */
    public static String extensionOf(String fileName) {
        if (fileName == null) return null;
        String extension = DownloadUtils.getExtension(fileName);
        return new StringBuilder(".").append(extension).toString();
    }

    public static boolean equalsAny(String value, String... possibleValues) {
        for (String candidate : possibleValues) {
            if (value.equals(candidate)) return true;
        }
        return false;
    }
}
