package unnamed;

import java.util.List;

/**
 * Sizes and builds the carousels of related cards for a feed.
 */
public class BatchSizeCalculator {
    public final SettingsStore settings;
    public final ViewHolderFactory source;

    public BatchSizeCalculator(SettingsStore settings, ViewHolderFactory source) {
        this.settings = settings;
        this.source = source;
    }

    /** The number of articles a carousel of these articles holds. */
    public int getBatchSize(List<?> articles) {
        return articles.size();
    }

    /** A carousel of the cards; its lifecycle follows the given listener for the feed's life. */
    public CarouselSection createCarousel(List<ListItem> cards, CompositeLifecycleListener lifecycle) {
        AdListWrapper adList = new AdListWrapper(cards, null, source);
        CarouselSection carousel = ((CarouselSectionFactory) settings).createSection(adList, false, null);
        lifecycle.addPermanentListener(carousel.getController());
        return carousel;
    }
}
