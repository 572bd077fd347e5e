/*
 * Stores compression, video and ad-blocking counters, plus generated device ids, in the TURBO
 * preferences. getInstance hands out one lazily created instance. Counter getters return 0 when a
 * key is missing. saveStats overwrites all four counters in a single edit.
 */
package unnamed;

import android.content.SharedPreferences;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * User turbo stats saving and reading.
 */
public class StatsStore {
    /**
     * Created on the first getInstance call. The null check there takes no lock.
     */
    public static StatsStore instance;

    public final SharedPreferences prefs = AppServices.getPreferences(PrefCategory.TURBO);

    /**
     * Always null here. The method isn't final, so a subclass can supply a name.
     */
    public String getSourceName() {
        return null;
    }

    /**
     * Always false here. It can be overridden like getSourceName.
     */
    public boolean isEnabled() {
        return false;
    }

    public long getCompressedBytes() {
        return prefs.getLong("compressed_bytes", 0);
    }

    public long getUncompressedBytes() {
        return prefs.getLong("uncompressed_bytes", 0);
    }

    public int getAdsBlocked() {
        return prefs.getInt("ads_blocked", 0);
    }

    public final int getPrefInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public static StatsStore getInstance() {
        MainThreadUtils.initialize();
        if (instance == null) {
            instance = new StatsStore();
        }
        return instance;
    }

    public final String getOrCreateDeviceId(String key) {
        MainThreadUtils.initialize();
        // A stored id is reused, so each key gets an id generated only once.
        String id = prefs.getString(key, null);
        if (id == null) {
            // Read a random id from /dev/urandom
            DataInputStream dis = null;
            try {
                dis = new DataInputStream(new FileInputStream("/dev/urandom"));
                // Two random longs, each formatted as 16 zero-padded hex digits, give a
                // 32-character id; negative longs print in two's-complement form. If the read
                // fails, the UUID fallback has the hyphenated 36-character format instead.
                id = String.format("%016x%016x", dis.readLong(), dis.readLong());
            } catch (IOException e) {
                // Fallback on UUID
                id = UUID.randomUUID().toString();
            } finally {
                try {
                    if (dis != null) {
                        dis.close();
                    }
                } catch (IOException ignored) {
                }
            }
            // apply writes in the background, but later getString calls see the new value at once.
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }

    public final void saveStats(long compressedBytes, long uncompressedBytes,
                   int videosOptimized, int adsBlocked) {
        MainThreadUtils.initialize();
        // videos_optimized has no dedicated getter. getPrefInt can read it.
        prefs.edit()
                .putLong("compressed_bytes", compressedBytes)
                .putLong("uncompressed_bytes", uncompressedBytes)
                .putInt("videos_optimized", videosOptimized)
                .putInt("ads_blocked", adsBlocked)
                .apply();
    }
}
