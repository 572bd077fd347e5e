package unnamed;

import android.app.Application;

import androidx.work.Configuration;

/**
 * The application base of the browser; OperaMiniApplication adds the start path.
 * WorkManager sets itself up from this on its first use (the downloads, push, offline news, stats
 * and favorites-bar workers), with the default configuration. The app runs in its package's process
 * (the manifest names no other), which WorkManager's in-process scheduler checks before it runs work.
 */
public abstract class BaseApplication extends Application implements Configuration.Provider {
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().setDefaultProcessName(getPackageName()).build();
    }
}
