/*
 * Keeps three running counters in a SharedPreferences category: compressed bytes, uncompressed
 * bytes and blocked ads. Each read or add first calls ensureLoaded. Once per process, that runs a
 * one-time import of an older binary file and writes its values over the stored counters. addUsage
 * reads, adds and writes all three together through saveUsage, which also records the event with
 * CompressionStats.
 */
package unnamed;

import android.content.SharedPreferences;

import com.opera.android.browser.CompressionStats;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Stores the OBML data usage counters. */
public class DataUsageStats {
    private static final String OBML_COMPRESSED_BYTES = "compressed_bytes";
    private static final String OBML_UNCOMPRESSED_BYTES = "uncompressed_bytes";
    private static final String OBML_ADS_BLOCKED = "ads_blocked";

    private static final String IMPORTED_OLD_FORMAT = "imported";

    public static final SharedPreferences prefs = AppServices.getPreferences(PrefCategory.OBML_DATA_USAGE);

    public static class UsageSnapshot {
        public final long compressedBytes;
        public final long uncompressedBytes;
        public final int adsBlocked;

        public UsageSnapshot(long compressedBytes, long uncompressedBytes, int adsBlocked) {
            this.compressedBytes = compressedBytes;
            this.uncompressedBytes = uncompressedBytes;
            this.adsBlocked = adsBlocked;
        }
    }

    // Imports the old "dataUsage" file once; later calls return null.
    public static final LazyTask<UsageSnapshot> usageLoader = new LazyTask() {
        @Override
        public Object compute() {
            // The persistent flag is set before the file is read, so a missing or corrupt file is
            // tried only once, never again on later runs.
            if (prefs.getBoolean(IMPORTED_OLD_FORMAT, false)) return null;
            BuilderUtil.putBoolPref(prefs, IMPORTED_OLD_FORMAT, true);
            InputStream in = null;
            DataInputStream din = null;
            UsageSnapshot value = null;
            try {
                in = StorageFiles.openFile(StorageFiles.StorageType.GENERAL, "dataUsage");
                int version = in.read();
                // Header check: the first byte is version 1 or 2, the second is at least 1, and
                // the third is exactly 1. Any other header leaves value null, and nothing is
                // imported.
                if (version >= 1 && version <= 2 &&
                        in.read() >= 1 && in.read() == 1) {
                    din = new DataInputStream(in);
                    long compressed = din.readLong();
                    long uncompressed = din.readLong();
                    // Version 2 stores a blocked-ads int after the two longs; version 1 files
                    // count as 0 blocked ads.
                    int adsBlocked = version > 1 ? din.readInt() : 0;
                    value = new UsageSnapshot(compressed, uncompressed, adsBlocked);
                }
            } catch (Throwable e) {
                // ignore any error
            } finally {
                if (in != null) try {
                    in.close();
                } catch (IOException ignore) {}
                if (din != null) try {
                    din.close();
                } catch (IOException ignore) {}
            }
            return value;
        }
    };

    public static boolean usageLoaded;

    public static void ensureLoaded() {
        MainThreadUtils.initialize();
        // This in-memory guard skips the import check after the first call in a process; the
        // preference flag is what guards across restarts.
        if (usageLoaded) return;
        usageLoaded = true;
        DataUsageStats.UsageSnapshot snapshot = usageLoader.get();
        if (snapshot != null) {
            // The imported values replace the stored counters rather than adding to them.
            saveUsage(
                    snapshot.compressedBytes,
                    snapshot.uncompressedBytes,
                    snapshot.adsBlocked);
        }
    }

    public static void addUsage(int compressed, int uncompressed, int adsCount) {
        // Loading first matters: if the import ran after this add, it would overwrite the new
        // totals. Example: with 1000 compressed stored, addUsage(200, 800, 1) stores 1200.
        ensureLoaded();
        long newCompressed = prefs.getLong(OBML_COMPRESSED_BYTES, 0) + compressed;
        long newUncompressed = prefs.getLong(OBML_UNCOMPRESSED_BYTES, 0) + uncompressed;
        int newAdsCount = prefs.getInt(OBML_ADS_BLOCKED, 0) + adsCount;
        saveUsage(newCompressed, newUncompressed, newAdsCount);
    }

    public static void saveUsage(long compressedBytes, long uncompressedBytes, int adsBlockedCount) {
        MainThreadUtils.initialize();
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        prefs.edit()
                .putLong(OBML_COMPRESSED_BYTES, compressedBytes)
                .putLong(OBML_UNCOMPRESSED_BYTES, uncompressedBytes)
                .putInt(OBML_ADS_BLOCKED, adsBlockedCount)
                .apply();
        CompressionStats.recordObml();
    }

    public static int getAdsBlockedCount() {
        ensureLoaded();
        return prefs.getInt(OBML_ADS_BLOCKED, 0);
    }
}
