package unnamed;

import android.content.Context;

/**
 * Tells the preloader whether ads may be loaded now: the ads controller's config must allow them.
 */
public class AdBlockHelper {
    public final Context context;
    public final BrowserActionHandler config;

    public AdBlockHelper(Context context, BrowserActionHandler config) {
        this.context = context;
        this.config = config;
    }
}
