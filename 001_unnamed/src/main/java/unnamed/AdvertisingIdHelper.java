/*
 * Reads advertising-related device data: a stored limit-ad-tracking preference, and the package
 * that creates a PendingIntent made from the application context.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class AdvertisingIdHelper {
    public static final String osRelease = Build.VERSION.RELEASE;

    /**
     * Holds the application context, so keeping this helper does not keep an Activity alive.
     */
    public final Context appContext;

    public AdvertisingIdHelper(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public static boolean isLimitAdTracking(Context context) {
        // Returns false when the preference was never written.
        return context.getSharedPreferences("SDKIDFA", Context.MODE_PRIVATE).getBoolean("limitAdTracking", false);
    }

    public String getCreatorPackageName() {
        // Uses an empty intent, request code 0 and no flags; a null result becomes an empty
        // string.
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, new Intent(), 0);
        if (pendingIntent == null) {
            return "";
        }
        return pendingIntent.getCreatorPackage();
    }
}
