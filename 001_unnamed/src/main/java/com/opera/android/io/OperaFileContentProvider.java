package com.opera.android.io;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import unnamed.DownloadRequest;
import unnamed.UrlUtils;

public class OperaFileContentProvider extends ContentProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://com.opera.mini.nativc.operafile/");

    @Override
    public boolean onCreate() {
        return true;
    }

    // Whether the call comes from this app's own process; such calls are not served.
    public static boolean isCalledFromSelf() {
        final int pid = Binder.getCallingPid();
        return pid == android.os.Process.myPid();
    }

    // Whether the file lies inside this app's private data directory.
    private boolean isInAppDataDir(DownloadRequest file) {
        if (!(file instanceof RawOperaFile)) {
            return false;
        }
        String dataDir = getContext().getApplicationInfo().dataDir;
        if (dataDir == null) {
            return false;
        }
        try {
            String base = new File(dataDir).getCanonicalPath();
            String target = ((RawOperaFile) file).getFile().getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        if (isCalledFromSelf()) {
            return null;
        }
        String path = UrlUtils.getQueryParameterSafe(uri, "o");
        if (TextUtils.isEmpty(path))
            return "*/*";

        return DownloadRequest.fromPath(path).getMimeType();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (isCalledFromSelf()) {
            return null;
        }
        String path = UrlUtils.getQueryParameterSafe(uri, "o");
        if (TextUtils.isEmpty(path))
            return null;

        DownloadRequest file = DownloadRequest.fromPath(path);
        if (isInAppDataDir(file)) {
            throw new FileNotFoundException(path);
        }
        return file.openParcelFileDescriptor(mode);
    }

    @Override
    public Cursor query(Uri url, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        if (isCalledFromSelf()) {
            return null;
        }
        String path = UrlUtils.getQueryParameterSafe(url, "o");
        if (TextUtils.isEmpty(path))
            return null;

        DownloadRequest file = DownloadRequest.fromPath(path);
        if (isInAppDataDir(file)) {
            return null;
        }
        try {
            return getContext().getContentResolver()
                    .query(file.getFileUri(), projection, selection, selectionArgs, sortOrder);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
