package unnamed;

import android.content.Context;

/**
 * One of the app's global stores in AppComponents; it keeps the application context.
 */
public class CacheStore {
    public final Context context;

    public CacheStore(Context context) {
        this.context = context;
    }
}
