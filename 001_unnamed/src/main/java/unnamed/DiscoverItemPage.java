/*
 * Page backed by one CategoryItem: its id and title come from that item, it always reports itself
 * as subscribed, and getItems returns a filter that accepts only section, carousel, recommendation
 * and view-controller list items.
 */
package unnamed;

public class DiscoverItemPage extends ClipData {

    public CategoryItem info;

    public DiscoverItemPage(CategoryItem info) {
        this.info = info;
    }

    @Override
    public Predicate<ListItem> getItems() {
        return item -> item instanceof SectionItem ||
                item instanceof CarouselSection.CarouselItem ||
                item instanceof RecommendationItem ||
                item instanceof ViewController;
    }

    @Override
    public String getId() {
        return info.id;
    }

    @Override
    public String getTitle() {
        return info.name;
    }

    @Override
    public boolean isSubscribed() {
        return true;
    }
}
