package unnamed;

import android.content.Context;

/**
 * One of the app's global stores in AppComponents; it keeps the application context.
 */
public class NetworkStore {
    public final Context context;

    public NetworkStore(Context context) {
        this.context = context;
    }
}
