package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Makes the carousel sections of one feed; they all take their card views from one shared pool.
 */
public class CarouselSectionFactory implements SettingsStore {
    public final RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
    public final ItemCallbacks viewPoolProvider;

    public CarouselSectionFactory(ItemCallbacks viewPoolProvider) {
        this.viewPoolProvider = viewPoolProvider;
    }

    public CarouselSection createSection(NewsFeedView feed, boolean small, TabsPresenter presenter) {
        return new CarouselSection(feed, pool, viewPoolProvider, true, small, presenter);
    }
}
