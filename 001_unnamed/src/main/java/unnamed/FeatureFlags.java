package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.util.UUID;

/**
 * The process's flags and one-time task marks, kept in the "feature_flags" preferences: a task is
 * enabled until it is marked done, a migration is needed until its state is saved.
 */
public final class FeatureFlags {
    public static final class Flag {
        public final String key;
        public boolean enabled;

        public Flag(String key, boolean enabled) {
            this.key = key;
            this.enabled = enabled;
        }
    }

    public static final Flag CONNECTIVITY_CHECK = new Flag("connectivity_check", true);
    public static final Flag TESTING_ADS = new Flag("testing_ads", false);

    public static Context context;
    public static SharedPreferences prefs;
    /**
     * Set by callers that load the flags outside the application's own start.
     */
    public static boolean initialized;
    public static boolean started;

    public static void initApp(Application application) {
        init(application);
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        initialized = true;
        load();
    }

    /**
     * Loads the flags for the context given to initApp when they are not loaded yet.
     */
    public static void init() {
        ensureLoaded();
    }

    public static void ensureLoaded() {
        if (prefs == null) {
            load();
        }
    }

    public static synchronized void load() {
        if (context == null) {
            context = AppServices.appContext;
        }
        prefs = context.getSharedPreferences("feature_flags", Context.MODE_PRIVATE);
        for (Flag flag : FlagRegistry.FLAGS) {
            flag.enabled = prefs.getBoolean(flag.key, flag.enabled);
        }
    }

    /** Starts the app's core from the background: the download manager, which resumes. */
    public static void start() {
        ensureLoaded();
        started = true;
        AppServices.getDownloadManager();
    }

    public static void initFacebook() {
        ensureLoaded();
    }

    public static boolean isEnabled(Enum<?> task) {
        ensureLoaded();
        return !prefs.getBoolean(keyOf("done", task), false);
    }

    public static void markDone(Enum<?> task) {
        ensureLoaded();
        prefs.edit().putBoolean(keyOf("done", task), true).apply();
    }

    public static void markCompleted(Enum<?> task) {
        markDone(task);
    }

    public static boolean needsMigration(Enum<?> storage) {
        ensureLoaded();
        return !prefs.getBoolean(keyOf("migrated", storage), false);
    }

    public static void saveMigrationState(Enum<?> storage) {
        ensureLoaded();
        prefs.edit().putBoolean(keyOf("migrated", storage), true).putBoolean("has_migrated_data", true).apply();
    }

    public static boolean hasMigratedData() {
        ensureLoaded();
        return prefs.getBoolean("has_migrated_data", false);
    }

    /**
     * The consent to move the old client's data is asked until it is answered.
     */
    public static boolean shouldShowConsent() {
        ensureLoaded();
        return !prefs.contains("migration_consent");
    }

    public static boolean hasDeclined() {
        ensureLoaded();
        return !prefs.getBoolean("migration_consent", true);
    }

    public static String getDeviceId() {
        return PackageUtils.androidId;
    }

    /**
     * A random key made on first use and kept for the install.
     */
    public static synchronized String getDeviceKey() {
        ensureLoaded();
        String key = prefs.getString("device_key", null);
        if (key == null) {
            key = UUID.randomUUID().toString();
            prefs.edit().putString("device_key", key).apply();
        }
        return key;
    }

    /**
     * The in-app update controller, on its own preferences.
     */
    public static MediaControls createMediaControls() {
        return new InAppUpdateManager(AppServices.getPreferences(PrefCategory.IN_APP_UPDATE));
    }

    public static <T extends RoomDatabase> RoomDatabase.Builder<T> createDatabase(Context context, Class<T> type, String name) {
        return Room.databaseBuilder(context, type, name);
    }

    private static String keyOf(String prefix, Enum<?> value) {
        return prefix + "." + value.getDeclaringClass().getSimpleName() + "." + value.name();
    }
}
