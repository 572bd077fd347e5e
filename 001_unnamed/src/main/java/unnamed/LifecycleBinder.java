/*
 * Supplies a news feed view to a DiffListWrapper and asks the wrapper to rebuild whenever the
 * source view's load state changes; which view create returns depends on that state.
 */
package unnamed;

public class LifecycleBinder
    implements DiffListWrapper.Source, NewsFeedView.LoadStateListener {

    public final NewsFeedView source;
    public final DelegateProvider primary;
    public final DelegateProvider fallback;

    public LifecycleBinder(NewsFeedView source,
                           DelegateProvider primary,
                           DelegateProvider fallback) {
        this.source     = source;
        this.primary    = primary;
        this.fallback   = fallback;
        // Registering here pairs with dispose, which removes this listener again.
        source.addListener(this);
    }

    @Override
    public NewsFeedView create() {
        NewsFeedView target = source;
        // Load states by ordinal: 0 uses the primary provider, 2 the fallback
        switch (source.getLoadState().ordinal()) {
            case 0:
                target = primary.get();
                break;
            case 2:
                target = fallback.get();
                break;
        }
        // Other load states, such as ordinal 1, return the source view itself.
        return target;
    }
    public DiffListWrapper presenter;

    @Override
    public void attach(DiffListWrapper presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLoadStateChanged(NewsFeedView.LoadState state) {
        // State changes before attach are ignored, since no wrapper is known yet.
        if (presenter != null) {
            presenter.rebuild();
        }
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void dispose() {
        source.removeListener(this);
    }
}
