package unnamed;

import com.opera.android.Dimmer;
import com.opera.android.favorites.FavoriteFolderCloseEvent;
import com.opera.android.favorites.FavoriteFolderOpenEvent;

/**
 * Dims the start page while a favorite folder is open.
 */
public class DimmerHandler implements Dimmer.DimmerCallback {
    public final Dimmer dimmer;

    public DimmerHandler(Dimmer dimmer) {
        this.dimmer = dimmer;
    }

    @Subscribe
    public void onFavoriteFolderOpen(FavoriteFolderOpenEvent event) {
        dimmer.show(this);
    }

    @Subscribe
    public void onFavoriteFolderClose(FavoriteFolderCloseEvent event) {
        dimmer.remove(this);
    }

    @Override
    public void onDimmerClicked(Dimmer dimmer) {
    }
}
