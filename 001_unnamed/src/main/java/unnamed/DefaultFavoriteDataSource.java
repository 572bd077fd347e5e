package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Speed dial state kept in memory: whether the speed dial content is available, with the views
 * listening for changes.
 */
public class DefaultFavoriteDataSource implements FavoriteDataSource {
    public final List<FavoriteDataListener> listeners = new ArrayList<>();
    public boolean available;

    public void addListener(FavoriteDataListener listener) {
        listeners.add(listener);
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        if (this.available == available) {
            return;
        }
        this.available = available;
        for (FavoriteDataListener listener : new ArrayList<>(listeners)) {
            listener.onStateChanged();
        }
    }
}
