package unnamed;

/**
 * What the feed adapter of a start page tab acts on: the tab's decorations, its scrolling and the
 * presenter of its feed.
 */
public class TabInteractor {
    public final ItemDecorationRegistry decorations;
    public final ScrollHelper scrollHelper;
    public final TabsPresenter presenter;

    public TabInteractor(ItemDecorationRegistry decorations, ScrollHelper scrollHelper, TabsPresenter presenter) {
        this.decorations = decorations;
        this.scrollHelper = scrollHelper;
        this.presenter = presenter;
    }
}
