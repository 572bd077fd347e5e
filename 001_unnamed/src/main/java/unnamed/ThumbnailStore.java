package unnamed;

import android.content.Context;

/**
 * Application-wide thumbnail storage, made on first use by AppServices.
 */
public class ThumbnailStore {
    public final Context context;

    public ThumbnailStore(Context context) {
        this.context = context;
    }
}
