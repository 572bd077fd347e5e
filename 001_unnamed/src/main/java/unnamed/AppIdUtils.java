package unnamed;

import android.content.Context;

/**
 * The application id the stats request reports.
 */
public final class AppIdUtils {
    public static String getAppId(Context context) {
        return context.getPackageName();
    }
}
