package unnamed;

import android.content.Context;

/**
 * The download policy of AppServices, made on the main thread.
 */
public class DownloadPolicy {
    public final Context context;

    public DownloadPolicy(Context context) {
        this.context = context;
    }
}
