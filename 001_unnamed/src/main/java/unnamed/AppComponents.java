/*
 * Builds one shared set of cache, file, database and network stores on the first getInstance call,
 * then returns that same set on every later call.
 */
package unnamed;

import android.content.Context;

/** Stores the global components of the app. */
public class AppComponents {

    public static AppComponents instance;
    public CacheStore cacheStore;
    public FileStore fileStore;
    public DatabaseStore databaseStore;
    public NetworkStore networkStore;

    public AppComponents(Context context) {
        // The stores get the application context instead of the one passed in, so passing an
        // Activity does not tie the stores to that Activity's lifetime.
        context = context.getApplicationContext();
        this.cacheStore = new CacheStore(context);
        this.fileStore = new FileStore();
        this.databaseStore = new DatabaseStore(context);
        this.networkStore = new NetworkStore(context);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. The context argument
     * matters only on that first call.
     */
    public synchronized static AppComponents getInstance(Context context){

        if (instance == null){

            instance = new AppComponents(context);
        }

        return instance;
    }
}
