/*
 * Reads favorite-grid column count and sizes from resources, using the pager-specific dimensions
 * only when the remote-config variant checked by isPagerEnabled is on.
 */
package unnamed;

import android.content.res.Resources;

import com.opera.mini.nativc.R;

public class FavoriteGridUtils {
    public static int getGridColumns() {
        return AppServices.getResources().getInteger(R.integer.favorite_grid_pager_columns);
    }

    public static int getColumnWidth(Resources resources) {
        return isPagerEnabled() ? resources.getDimensionPixelSize(R.dimen.favorite_grid_pager_column_width) : resources.getDimensionPixelSize(R.dimen.favorite_grid_column_width);
    }

    /**
     * The pager icon size needs both the remote variant and the caller's isPager flag; if either
     * is false, the regular icon size is used.
     */
    public static int getIconSize(Resources resources, boolean isPager) {
        return isPagerEnabled() && isPager ? resources.getDimensionPixelSize(R.dimen.favorite_grid_pager_icon_size) : resources.getDimensionPixelSize(R.dimen.favorite_grid_icon_size);
    }

    /**
     * Calls refresh on the shared config before reading its store. Both size helpers call this, so
     * every size lookup also triggers a refresh.
     */
    public static boolean isPagerEnabled() {
        RemoteConfig config = RemoteConfig.getInstance();
        config.refresh();
        return RemoteConfig.ConfigStore.isVariantEnabled(config.store, "speeddial_test", "new_sd", "true");
    }
}
