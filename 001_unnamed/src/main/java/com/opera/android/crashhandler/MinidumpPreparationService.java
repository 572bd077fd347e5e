/*
 * Background job that sends one stored crash dump together with extra report data, then passes an
 * UploadAction on to MinidumpUploadService. enqueue puts the dump's file name and the action's
 * ordinal into the intent, and onHandleWork turns both back into a file and an enum value.
 */
package com.opera.android.crashhandler;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import java.io.File;
import java.util.Map;

import unnamed.AppServices;
import unnamed.AppUtils;
import unnamed.CrashDumpStore;

public class MinidumpPreparationService extends JobIntentService {

    /**
     * Only the file name travels in the intent, and onHandleWork resolves it through CrashDumpStore.
     * A null minidump leaves the extra absent.
     */
    public static void enqueue(Context context, File minidump, MinidumpUploadService.UploadAction uploadAction) {
        Intent intent = new Intent(context, MinidumpPreparationService.class);
        if (minidump != null) {
            intent.putExtra("minidump", minidump.getName());
        }
        intent.putExtra("upload_action", uploadAction.ordinal());
        // This job ID differs from the upload service's, because JobIntentService expects each
        // service class to keep a single ID.
        JobIntentService.enqueueWork(context, MinidumpPreparationService.class, 2147483641, intent);
    }

    @Override
    public void onHandleWork(Intent intent) {
        if (intent == null) {
            return;
        }
        // Built before the try, so a failure here is not caught by it.
        Map<String, String> extraCrashAttachments = AppServices.getSyncStore().buildReport();
        try {
            String minidump = intent.getStringExtra("minidump");
            int actionOrdinal = intent.getIntExtra("upload_action", -1);
            // The ordinal ties queued intents to the enum's declaration order; a missing extra
            // gives -1, which throws here and is swallowed by the catch.
            MinidumpUploadService.UploadAction uploadAction = MinidumpUploadService.UploadAction.values()[actionOrdinal];
            CrashDumpStore minidumpReporter = new CrashDumpStore();
            AppUtils.sendCrashReportFile(minidumpReporter, minidumpReporter.getFile(minidump), extraCrashAttachments, 1);
            MinidumpUploadService.handleAction(uploadAction);
        } catch (Exception e) {
        }
    }
}
