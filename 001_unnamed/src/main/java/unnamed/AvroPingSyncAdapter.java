/*
 * Runs the analytics ping and crash dump upload each time the sync framework calls this adapter.
 * It keeps the last ping time in the AVRO preferences and schedules a BinaryOSPTracking upload
 * once six hours have passed or the clock has gone back. For a sync whose extras hold "force", it
 * also tells the framework when to run next. Every sync then passes each regular file listed by
 * CrashDumpStore to MinidumpUploadService.
 */
package unnamed;

import com.opera.android.analytics.BinaryOSPTracking;
import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.content.SyncStats;
import android.os.Bundle;

import com.opera.android.crashhandler.MinidumpUploadService;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class AvroPingSyncAdapter extends AbstractThreadedSyncAdapter {
    public static final long FORCE_DELAY_SECONDS = TimeUnit.HOURS.toSeconds(2);
    public static final long PING_INTERVAL_SECONDS = TimeUnit.HOURS.toSeconds(6);

    public AvroPingSyncAdapter(Context context) {
        // The false second argument is the autoInitialize flag of AbstractThreadedSyncAdapter.
        super(context, false);
    }

    @Override
    public void onPerformSync(Account account, Bundle bundle, String authority, ContentProviderClient contentProviderClient, SyncResult syncResult) {
        long lastPing = AppServices.getPreferences(PrefCategory.AVRO).getLong("avro.last.ping", -1);
        long currentTimeMillis = System.currentTimeMillis();
        if (lastPing < 0) {
            // On the very first sync only the time is stored, so no upload happens until a full
            // interval has passed.
            AppServices.getPreferences(PrefCategory.AVRO).edit().putLong("avro.last.ping", currentTimeMillis).apply();
        } else if (currentTimeMillis < lastPing || currentTimeMillis - lastPing >= PING_INTERVAL_SECONDS * 1000) {
            // The clock went backwards or the ping interval has passed
            AppServices.getPreferences(PrefCategory.AVRO).edit().putLong("avro.last.ping", currentTimeMillis).apply();
            BinaryOSPTracking.instance.scheduleUpload(false);
        }
        if (bundle.containsKey("force")) {
            // Reads the ping time back after the possible update above and takes the earlier of
            // the next due ping and two hours from now; e.g. a last ping at 1,000 s and now at
            // 5,000 s gives min(22,600, 12,200) = 12,200 s.
            syncResult.delayUntil = Math.min(TimeUnit.MILLISECONDS.toSeconds(AppServices.getPreferences(PrefCategory.AVRO).getLong("avro.last.ping", -1)) + PING_INTERVAL_SECONDS, TimeUnit.MILLISECONDS.toSeconds(currentTimeMillis) + FORCE_DELAY_SECONDS);
            SyncStats syncStats = syncResult.stats;
            // Counting an I/O exception makes the result report an error.
            syncStats.numIoExceptions++;
        }
        MainThreadUtils.reset();
        for (File file : new CrashDumpStore().listFiles(CrashDumpStore.DUMP_FILTER)) {
            if (file.isFile()) {
                MinidumpUploadService.uploadMinidump(file.getAbsolutePath());
            }
        }
    }
}
