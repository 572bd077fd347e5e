package unnamed;

import android.content.SharedPreferences;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The cookie sync's saved state: whether sync is on, the times of the last sync, and the cookie
 * sets kept in files of the app. Values are read from the preferences when first needed and kept.
 */
public class PersistentCookieStorage implements CookieStoreImpl.CookieStorage {
    public final SharedPreferences preferences;
    public final Executor executor = Executors.newSingleThreadExecutor();
    public Boolean syncEnabled;
    public Long lastSyncTimestamp;
    public Long lastServerTimestamp;
    public Set<CookieEntry> lastReceived;

    public PersistentCookieStorage(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public boolean isEnabled() {
        if (syncEnabled == null) {
            syncEnabled = preferences.getBoolean("sync_enabled", false);
        }
        return syncEnabled;
    }

    public final File fileFor(String name) {
        return new File(AppServices.appContext.getFilesDir(), name);
    }

    /**
     * The cookies saved under name; none when the file is missing or unreadable.
     */
    public Set<CookieEntry> load(String name) {
        File file = fileFor(name);
        if (!file.exists()) {
            return new HashSet<>();
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            return new HashSet<>(CookiesSyncPayload.readCookies(in));
        } catch (IOException e) {
            return new HashSet<>();
        }
    }

    public Set<CookieEntry> readCookies(String name) {
        return load(name);
    }

    public void save(Set<CookieEntry> cookies, String name) {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(fileFor(name)))) {
            CookiesSyncPayload.writeCookies(out, cookies);
        } catch (IOException e) {
            ErrorConverter.report(e);
        }
    }

    /**
     * Keeps the times and the cookies of a server reply; the next request leaves those cookies
     * out.
     */
    public void storeSyncResult(long timestamp, long serverTimestamp, List<CookieEntry> cookies) {
        lastSyncTimestamp = timestamp;
        lastServerTimestamp = serverTimestamp;
        Set<CookieEntry> received = new HashSet<>(cookies);
        lastReceived = received;
        preferences.edit().putLong("last_sync_timestamp", timestamp)
                .putLong("last_server_timestamp", serverTimestamp).apply();
        executor.execute(() -> save(received, "last_received.cs"));
    }
}
