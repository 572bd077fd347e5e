/*
 * A list controller whose item source is a FeedPresenter and whose item clicks also reach a shared
 * ClickHandlerHolder. The constructor gives the base class a ClickableFactory built on the same
 * holder. createController publishes each new presenter through that holder and keeps its
 * tabsPresenter.
 */
package unnamed;

public class RecyclerFeedController extends ListControllerBase {
    public final ClickHandlerHolder holder;
    public final SettingsStore settings;
    public TabsPresenter presenter;

    public RecyclerFeedController(FragmentHost fragmentHost,
                                  ModelStore modelStore,
                                  Repository repository,
                                  ClickHandlerHolder holder,
                                  SettingsStore settings) {
        super(fragmentHost, modelStore, new ClickableFactory(holder), repository);
        this.holder = holder;
        this.settings = settings;
    }

    @Override
    public ItemSource createController() {
        FeedPresenter source = new FeedPresenter(
                fragmentHost.get(), this.modelStore, this.repository, settings
        );
        // Each call replaces the presenter in holder and in this controller's presenter field, so
        // both point to the most recently created source.
        holder.feedPresenter = source;
        this.presenter = source.tabsPresenter;
        return source;
    }

    public static class ClickableFactory implements ListControllerBase.ControllerFactory {
        public final ClickHandlerHolder holder;

        public ClickableFactory(ClickHandlerHolder holder) {
            this.holder = holder;
        }

        public ViewHolderFactory wrap(final ViewBinding.ClickHandler onClickHandler) {
            // For every click the holder handles it first, and then the handler passed to wrap.
            return new ClickCallbackWrapper((view, item) -> {
                holder.onItemClick(view, item);
                onClickHandler.onClick(view, item);
            });
        }
    }
}
