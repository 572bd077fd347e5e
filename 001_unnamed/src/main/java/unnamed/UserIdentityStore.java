/*
 * Provides a persistent user id, reads an interval setting from a preferences store, and records
 * the time of each successful Leanplum start. getUserId returns the stored id, or else takes one
 * from older preference stores or a random UUID and saves it so later calls return the same value.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.leanplum.Leanplum;
import com.leanplum.callbacks.StartCallback;

import java.util.UUID;

public class UserIdentityStore {
    public final Object lock = new Object();
    public final LazyTask<SharedPreferences> prefsProvider;
    public final Context appContext;

    public UserIdentityStore(Context context) {
        this.appContext = context.getApplicationContext();
        prefsProvider = AppServices.providePreferences(PrefCategory.LEANPLUM);

        Leanplum.addStartResponseHandler(new StartCallback() {
            @Override
            public void onResponse(boolean success) {
                // Failed starts leave the last recorded launch time unchanged.
                if (!success) {
                    return;
                }

                prefsProvider.get()
                        .edit()
                        .putLong("last_launch_time_ms", System.currentTimeMillis())
                        .apply();
            }
        });
    }

    public int getMinIntervalHours() {
        return prefsProvider.get().getInt("min_interval_hours", 0);
    }

    public boolean isMinIntervalSet() {
        // A missing key reads as 0, which counts as set; only a stored negative value gives false.
        return getMinIntervalHours() >= 0;
    }

    public String getUserId() {
        SharedPreferences prefs = prefsProvider.get();
        // Check, create and save happen under one lock, and apply updates the in-memory
        // preferences at once, so concurrent first calls get the same id.
        synchronized (lock) {
            String id = prefs.getString("user_id", null);
            if (id != null) {
                return id;
            }

            SharedPreferences originalPrefs = AppServices
                    .getPreferences(PrefCategory.APPBOY_deprecated);
            id = originalPrefs.getString("user_id", null);
            if (id == null) {
                SharedPreferences sharedPreferences = appContext
                        .getSharedPreferences("com.appboy.offline.storagemap",
                                Context.MODE_PRIVATE);
                id = sharedPreferences.getString("last_user", null);
            }
            if (id == null) {
                id = UUID.randomUUID().toString();
            }

            prefs.edit().putString("user_id", id).apply();
            return id;
        }
    }
}
