/*
 * Supplies the news feed view for the current load state, building it from one of three factories.
 * onLoadStateChanged records the new state and, once attach has supplied a host, asks that host to
 * refresh. isAvailable always reports true, and dispose does nothing.
 */
package unnamed;

public class ViewStateProvider implements ViewHost.Provider, NewsFeedView.LoadStateListener {

    public final DelegateProvider idleFactory;
    public final DelegateProvider loadingFactory;
    public final DelegateProvider errorFactory;

    public NewsFeedView.LoadState state;
    public ViewHost observer;

    public ViewStateProvider(DelegateProvider idle, DelegateProvider loading, DelegateProvider error, NewsFeedView.LoadState initial) {
        this.idleFactory = idle;
        this.loadingFactory = loading;
        this.errorFactory = error;
        this.state = initial;
    }

    @Override
    public NewsFeedView createCurrent() {
        // Ordinal 0 builds from the idle factory, 1 from the error factory and 2 from the loading
        // factory, and any other ordinal falls back to error. A null state throws here.
        switch (state.ordinal()) {
            case 0:
                return idleFactory.get();
            case 1:
                return errorFactory.get();
            case 2:
                return loadingFactory.get();
            default:
                return errorFactory.get();
        }
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void attach(ViewHost observer) {
        this.observer = observer;
    }

    @Override
    public void dispose() {

    }

    @Override
    public void onLoadStateChanged(NewsFeedView.LoadState loadState) {
        // A change made before a host is attached is kept for the host's first build.
        this.state = loadState;
        if (observer != null) {
            observer.refresh();
        }
    }
}
