/*
 * Uploads crash dump files to a collector server, with retries and a weekly cap. handleAction
 * queues a find-last item; uploadLastDump then picks the first dump from CrashDumpStore and queues
 * an upload item carrying its absolute path, which onHandleWork hands to uploadMinidump.
 * uploadMinidump decides whether to send, calls submitFile, and then deletes the file, records a
 * timestamp, or renames it with a higher .try suffix. Timestamps of successful uploads other than
 * .infodmp reports are kept in the CRASH_HANDLER preferences under upload.stamps, and are read and
 * written under one lock.
 */
package com.opera.android.crashhandler;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import unnamed.AppServices;
import unnamed.AppUtils;
import unnamed.BuilderUtil;
import unnamed.CrashDumpStore;
import unnamed.CrashUploadRequest;
import unnamed.PrefCategory;
import unnamed.ProviderUtils;

public class MinidumpUploadService extends JobIntentService {

    private static final String ACTION_UPLOAD = "com.opera.android.apps.mini.crash.ACTION_UPLOAD";

    private static final String ACTION_FIND_LAST = "com.opera.android.apps.mini.crash.ACTION_FIND_LAST";

    private static final String UPLOAD_FILE_EXTRA = "minidump_file";

    /** The system property that points the uploads at another crash server (a test's, on loopback). */
    public static final String SERVER_SETTING = "crash.server";

    /**
     * Only FindAndUploadLast queues work; DoNothing returns at once. The job ID matches the one in
     * uploadLastDump, since JobIntentService expects a single ID per service class.
     */
    public static void handleAction(UploadAction uploadAction) {
        switch (uploadAction) {
            case FindAndUploadLast:
                Context context = AppServices.appContext;
                Intent intent = new Intent(context, MinidumpUploadService.class);
                intent.setAction(ACTION_FIND_LAST);
                JobIntentService.enqueueWork(context, MinidumpUploadService.class, 2147483640, intent);
                return;
            default:
                return;
        }
    }

    /**
     * Returns without touching the file when the path is null, empty or not a regular file; every
     * other outcome deletes the file, except a failed upload whose rename succeeds.
     */
    public static void uploadMinidump(String str) {
        if (str == null || str.isEmpty()) {
            return;
        }
        File file = new File(str);
        if (!file.isFile()) {
            return;
        }
        int tryCount = CrashDumpStore.getTryCount(str);
        // A count of -1, or three tries already made, deletes the dump without sending it.
        if (tryCount != -1 && tryCount < 3) {
            boolean isReportOnly = str.contains(".infodmp");
            // Paths containing .infodmp bypass the cap; other dumps are sent only while fewer than
            // 10 uploads are stamped within the last week, and are deleted otherwise.
            if (isReportOnly || getUploadStamps().size() < 10) {
                boolean uploaded;
                try {
                    uploaded = submitFile(file);
                } catch (IllegalArgumentException e) {
                    file.delete();
                    return;
                }
                if (uploaded) {
                    file.delete();
                    if (!isReportOnly) {
                        // The same interned literal locks getUploadStamps, so the read, the add
                        // and the rewrite form one step, and re-entering that monitor is allowed
                        // because Java monitors are reentrant. Rewriting from the filtered set
                        // also drops stamps older than a week.
                        synchronized ("upload.stamps") {
                            SharedPreferences sp = AppServices.getPreferences(PrefCategory.CRASH_HANDLER);
                            Set<Long> stamps = getUploadStamps();
                            stamps.add(System.currentTimeMillis());
                            sp.edit().putString("upload.stamps", TextUtils.join(",", stamps)).apply();
                        }
                    }
                } else {
                    String path = file.getPath();
                    int pathTryCount = CrashDumpStore.getTryCount(path);
                    // Bumps the retry suffix: with a count above 0, the text built from .try and N
                    // is replaced by .try followed by N+1; with a count of 0 or less, .try1 is
                    // appended, so a.dmp becomes a.dmp.try1.
                    String nextPath = pathTryCount > 0 ? path.replaceAll(BuilderUtil.concatStrInt(".try", pathTryCount), ".try" + (pathTryCount + 1)) : BuilderUtil.concatStrStrStr(path, ".try", "1");
                    // If the rename fails, the dump is deleted; otherwise it stays under its new
                    // name for a later attempt.
                    if (!file.renameTo(new File(nextPath))) {
                        nextPath = null;
                    }
                    tryCount++;
                    if (nextPath == null || tryCount > 3) {
                        file.delete();
                        return;
                    }
                    return;
                }
                return;
            }
            file.delete();
            return;
        }
        file.delete();
    }

    /**
     * Returns true only for a 2xx response: 204 / 100 = 2 gives true, while 302 / 100 = 3 gives
     * false. A malformed URL or any IOException gives false, and other throwables are rethrown.
     * Once the stream is opened, request.finish and closing the stream run on success and on every
     * exception.
     */
    public static boolean submitFile(File file) {
        URL url;
        try {
            // The crash.server system property overrides the built-in host, and /collector/submit
            // is appended in either case.
            url = new URL(System.getProperty(SERVER_SETTING, "https://crash-collector.example") + "/collector/submit");
        } catch (MalformedURLException unused) {
            return false;
        }
        CrashUploadRequest request = new CrashUploadRequest();
        BufferedInputStream in = null;
        boolean z = false;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            request.setHeader(AppUtils.readMinidumpHeader(file));
            request.open(url);
            // The header is set before open, the file body is copied after it, and the trailer
            // bytes follow the body before finish.
            ProviderUtils.copyStream(in, request.output, false, 8192);
            String str = request.trailer;
            request.output.write(str.getBytes());
            try {
                request.finish();
            } catch (IOException ignored) {
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (request.responseCode / 100 == 2) {
                z = true;
            }
            return z;
        } catch (IOException e) {
            try {
                request.finish();
            } catch (IOException ignored) {
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            return false;
        } catch (Throwable th) {
            try {
                request.finish();
            } catch (IOException ignored) {
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            throw th;
        }
    }

    /**
     * Parses the comma-joined list stored under upload.stamps; an absent key gives an empty
     * string, which splits into no entries and yields an empty set.
     */
    public static Set<Long> getUploadStamps() {
        Set<Long> stamps;
        synchronized ("upload.stamps") {
            String[] uploadStamps = TextUtils.split(AppServices.getPreferences(PrefCategory.CRASH_HANDLER).getString("upload.stamps", ""), ",");
            stamps = new HashSet<>();
            long currentTimeMillis = System.currentTimeMillis();
            // Keeps only stamps from the last week that are not in the future.
            for (int i = 0; i < uploadStamps.length; i++) {
                Long parseLong = Long.valueOf(uploadStamps[i]);
                // A stamp equal to now is kept, while one exactly MAX_STAMP_AGE_MILLIS old is
                // dropped because the lower bound is strict; equal stamps collapse into one entry
                // in the HashSet.
                if (currentTimeMillis >= parseLong && parseLong > currentTimeMillis - MAX_STAMP_AGE_MILLIS) {
                    stamps.add(parseLong);
                }
            }
        }
        return stamps;
    }

    @Override
    public void onHandleWork(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // ACTION_FIND_LAST only queues another item, so the upload itself always runs in a
        // separate ACTION_UPLOAD work item; any other action is ignored.
        if (ACTION_FIND_LAST.equals(action)) {
            uploadLastDump();
        } else if (ACTION_UPLOAD.equals(intent.getAction())) {
            uploadMinidump(intent.getStringExtra(UPLOAD_FILE_EXTRA));
        }
    }

    public final void uploadLastDump() {
        CrashDumpStore reporter = new CrashDumpStore();
        // Which dump comes first depends on CrashDumpStore.FILE_ORDER; an empty list ends the work
        // without queueing anything.
        File[] minidumpFiles = reporter.listFiles(CrashDumpStore.DUMP_FILTER);
        Arrays.sort(minidumpFiles, CrashDumpStore.FILE_ORDER);
        if (minidumpFiles.length == 0) {
            return;
        }
        File file = minidumpFiles[0];
        Context context = getApplicationContext();
        Intent intent = new Intent(context, MinidumpUploadService.class);
        intent.setAction(ACTION_UPLOAD);
        // The absolute path is passed so that uploadMinidump can open it directly with new File.
        intent.putExtra(UPLOAD_FILE_EXTRA, file.getAbsolutePath());
        JobIntentService.enqueueWork(this, MinidumpUploadService.class, 2147483640, intent);
    }

    public enum UploadAction {
        FindAndUploadLast,
        DoNothing
    }

    /**
     * Window used by getUploadStamps: seven days, or 604,800,000 ms.
     */
    public static final long MAX_STAMP_AGE_MILLIS = TimeUnit.DAYS.toMillis(7);
}
