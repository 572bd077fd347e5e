/*
 * Shows the favorites root folder as a grid inside a list row and manages that grid across bind,
 * show, hide and unbind. onBind creates a new adapter and registers a data-source listener that
 * turns a feature on or off as availability changes. onShown attaches the holder to its HostData
 * and builds the drag controller and content transition. onHidden tears these down. onUnbind
 * detaches the adapter and removes both listeners, so each bind should be matched by one unbind.
 */
package unnamed;

import android.view.View;

import com.opera.android.favorites.FavoriteGridView;
import com.opera.android.favorites.FavoriteManager;
import com.opera.mini.nativc.R;

/**
 * A favorites list item view holder (the element that shows favorites as a grid).
 */
public class FavoritesViewHolder extends FavoriteViewHolder {
    /**
     * Has no methods. attachCallbacks expects the object passed for it to be a
     * FavoritesPresenter.ScrollListener.
     */
    public interface FavoritesListener {}

    public final ClickHandler clickHandler;
    public final FavoriteDataSource favoriteSource;
    public final FavoriteGridView gridView;
    public final FavoritesListener callbacks;
    public FilteredList<ItemPredicateWrapper> contentFilter;
    public FavoriteGridAdapter adapter;
    public ContentTransition helper;

    /**
     * Created once per holder and reused, so the adapter in onUnbind can remove the same instance
     * it was given in onBind.
     */
    public final unnamed.FavoritesListener adapterListener;
    public final FavoriteStateListener gridListener;

    public FavoritesViewHolder(View itemView, ReorderableLayout layout, ScrollObservable scroller,
                               FavoriteDataSource favoriteSource, ClickHandler clickHandler, FavoritesListener callbacks) {
        super(itemView, layout, scroller);

        adapterListener = new FavoritesListenerAdapter(this);
        gridListener = new FavoriteStateListener();
        this.favoriteSource = favoriteSource;
        this.callbacks = callbacks;
        this.clickHandler = clickHandler;

        gridView = (FavoriteGridView) itemView.findViewById(R.id.grid);
        // The supplier reads helper when it is called, not when it is created. Clicks therefore
        // see the transition set in onShown, or null after onHidden.
        gridView.setListener(new FavoriteClickListener(() -> helper));
    }

    public final void attachCallbacks() {
        if (callbacks != null) {
            // The cast throws a ClassCastException if callbacks is not a ScrollListener.
            FavoritesPresenter.ScrollListener listener = (FavoritesPresenter.ScrollListener) callbacks;
            FavoritesPresenter presenter = listener.presenter;
            // The presenter flag means only the first holder to get here installs the layout
            // callback. Later calls do nothing while the flag stays true.
            if (!presenter.isScrolling) {
                presenter.isScrolling = true;
                gridView.setLayoutCallback(listener);
            }
        }
    }

    public void setPadding(int left, int top, int right, int bottom) {
        // Ignores its four arguments and sets all of the item view's margins to zero.
        AppViewUtils.setMargins(itemView, 0, 0, 0, 0);
    }

    @Override
    public void onBind(ListItem item) {
        super.onBind(item);
        // A new adapter is created on every bind. onUnbind drops the previous one.
        adapter = new FavoriteGridAdapter(FavoriteManager.getInstance().getRootFolder());
        
        FavoriteGridAdapter favoriteAdapter = adapter;
        FavoriteDataSource dataSource = favoriteSource;
        FavoriteStateListener listener = gridListener;
        
        ((DefaultFavoriteDataSource) dataSource).addListener(listener);
        if (((DefaultFavoriteDataSource) dataSource).isAvailable()) {
            favoriteAdapter.setFeatureEnabled(ContentFeatures.isFeatureEnabled());
        }
        
        // The adapter is initialized and its listener attached before it is given to the grid.
        adapter.initialize();
        adapter.addListener(adapterListener);
        
        gridView.setAdapter(adapter);
        gridView.setCallback(clickHandler);
    }

    @Override
    public void onItemClicked(Object item) {
        gridView.removeItem(item);
    }

    public ListItem getParentData() {
        return (HostData) getItem();
    }

    @Override
    public void onShown() {
        super.onShown();
        
        // HostData can be null. In that case the holder is not attached, but the transition is
        // still built.
        HostData hostData = (HostData) getItem();
        if (hostData != null) {
            hostData.attach(this, gridView);
        }
        
        gridView.setUseParentBounds(false);
        
        // Only FavoriteItem entries pass the predicate and reach the wrapped drag controller.
        contentFilter = FilteredList.of(
            new ItemPredicateWrapper(new FavoriteGridDragController(gridView, dragHelper)),
            item -> item instanceof FavoriteItem
        );
        
        helper = ContentTransition.create(gridView, favoritesRepo);
        // The filter becomes the transition's listener, so the transition depends on the filter
        // built just above.
        helper.listener = contentFilter;
    }

    @Override
    public void onHidden() {
        super.onHidden();
        HostData hostData = (HostData) getItem();
        if (hostData != null) {
            SectionItemViewHolder holder = hostData.holder;
            // activeHolder is cleared only when the HostData's holder is this instance, so hiding
            // one holder does not detach another.
            if (holder != null && holder == this) {
                hostData.activeHolder = null;
            }
        }
        
        if (helper != null) {
            helper.reset();
            helper = null;
        }
        
        if (contentFilter != null) {
            // The drag controller is destroyed before the filter reference is dropped, because it
            // cannot be reached afterwards.
            contentFilter.value.controller.destroy();
            contentFilter = null;
        }
    }

    @Override
    public void onUnbind() {
        // The grid lets go of the adapter and the click handler first, then the data-source
        // listener and the adapter listener are removed, and the superclass runs last.
        gridView.setAdapter(null);
        gridView.setCallback(null);
        
        FavoriteDataSource dataSource = favoriteSource;
        FavoriteStateListener listener = gridListener;
        ((DefaultFavoriteDataSource) dataSource).listeners.remove(listener);
        
        FavoriteGridAdapter favoriteAdapter = adapter;
        if (favoriteAdapter != null) {
            favoriteAdapter.removeListener(adapterListener);
            adapter = null;
        }
        
        super.onUnbind();
    }

    /**
     * Reads the holder's current adapter. Between onUnbind and the next onBind the adapter is null
     * and state changes are ignored.
     */
    public class FavoriteStateListener implements FavoriteDataSource.FavoriteDataListener {
        @Override
        public void onStateChanged() {
            if (adapter == null) {
                return;
            }
            
            if (ContentFeatures.isFeatureEnabled()) {
                adapter.enableFeature();
            } else {
                adapter.disableFeature();
            }
        }
    }
}
