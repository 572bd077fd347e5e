package unnamed;

import android.content.Context;

/**
 * One of the app's global stores in AppComponents; it keeps the application context.
 */
public class DatabaseStore {
    public final Context context;

    public DatabaseStore(Context context) {
        this.context = context;
    }
}
