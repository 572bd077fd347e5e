package unnamed;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Picks the large variant of a dimension: the resource of the same type named with a "_large"
 * suffix, when there is one and it fits within the smaller side of the screen.
 */
public class ResourceUtils {
    public static int getLargeVersionResourceIdIfWithinScreenSize(int resId) {
        Resources resources = AppServices.getAppContext().getResources();
        int largeId = resources.getIdentifier(resources.getResourceEntryName(resId) + "_large",
                resources.getResourceTypeName(resId), resources.getResourcePackageName(resId));
        if (largeId == 0) {
            return resId;
        }
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int screenSize = Math.min(metrics.widthPixels, metrics.heightPixels);
        return resources.getDimensionPixelSize(largeId) <= screenSize ? largeId : resId;
    }
}
