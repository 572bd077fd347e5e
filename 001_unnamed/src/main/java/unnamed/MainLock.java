package unnamed;

import android.app.Application;
import android.os.Build;

import com.opera.android.downloads.DownloadManager;
import com.opera.android.favorites.FavoriteManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the application's heavy services for AppServices, which calls each getter once, holding
 * this object's lock.
 */
public class MainLock {
    public final Application application;
    /**
     * The one-time tasks by key: the old client's data store, its history and its saved passwords
     * are imported from its migration provider (AppInitRunnable's Bream stage).
     */
    public final Map<PasswordVault.StorageType, PasswordVault<?>> taskPlugins = new HashMap<>();

    public MainLock(Application application) {
        this.application = application;
        taskPlugins.put(PasswordVault.StorageType.BREAM_DATA_STORE, new BreamStoreImporter(null));
        taskPlugins.put(PasswordVault.StorageType.HISTORY, new BreamStoreImporter(StorageFiles.StorageType.HISTORY));
        taskPlugins.put(PasswordVault.StorageType.PASSWORDS, new BreamStoreImporter(StorageFiles.StorageType.WAND));
    }

    public FavoriteManager getFavoriteManager() {
        return new SpeedDialManager(application.getResources());
    }

    public DownloadManager getDownloadManager() {
        DownloadManager manager = new DownloadManager(application);
        manager.register();
        return manager;
    }

    public BookmarkStore getBookmarkModel() {
        return new BookmarkSyncManager();
    }

    public ErrorConverter getErrorConverter() {
        return new ErrorConverter();
    }

    public SyncController getSyncController() {
        return new SyncController();
    }

    /**
     * From API 24 the network callbacks of ConnectivityManager are followed; before, the
     * connectivity broadcasts.
     */
    public DownloadPrefs getNetworkMonitor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return new ConnectivityMonitor(AppServices.getTelephonyManager(), AppServices.getConnectivityManager(),
                    AppServices.getPermissionChecker());
        }
        return new NetworkMonitor();
    }

    public HttpClient getHttpClient() {
        return new Dispatcher(new DispatchPolicy());
    }

    public GlInfoHolder getConfigHolder() {
        return new GlInfoHolder();
    }

    public PageLoadSettings getSettings() {
        return new PageLoadSettings();
    }

    public SectionsManager getSectionsManager() {
        return new SectionsManager(new SettingsDecoder());
    }

    @SuppressWarnings("unchecked")
    public <T extends PasswordVault.ImportOptions> PasswordVault<T> getTaskPlugin(PasswordVault.StorageType taskType) {
        return (PasswordVault<T>) taskPlugins.get(taskType);
    }
}
