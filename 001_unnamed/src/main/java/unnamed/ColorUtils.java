package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public final class ColorUtils {

    /**
     * Starts the service, returning null instead of throwing when the system refuses the start
     * (the app is in the background, or the caller lacks the permission).
     */
    public static ComponentName startServiceSafely(Context context, Intent intent) {
        try {
            return context.startService(intent);
        } catch (IllegalStateException | SecurityException e) {
            return null;
        }
    }
}
