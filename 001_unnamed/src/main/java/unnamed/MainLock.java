package unnamed;

import android.app.Application;
import android.os.Build;

import com.opera.android.downloads.DownloadManager;
import com.opera.android.favorites.FavoriteManager;

/**
 * Builds the application's heavy services for AppServices, which calls each getter once, holding
 * this object's lock.
 */
public class MainLock {
    public final Application application;

    public MainLock(Application application) {
        this.application = application;
    }

    public FavoriteManager getFavoriteManager() {
        return new SpeedDialManager(application.getResources());
    }

    public DownloadManager getDownloadManager() {
        return new DownloadManager(application);
    }

    public BookmarkModel2 getBookmarkModel() {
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
}
