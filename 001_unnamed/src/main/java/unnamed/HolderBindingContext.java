package unnamed;


public class HolderBindingContext {
    public interface BinderCallbacks extends ItemCallbacks.Listener, ItemAdapter.Listener {

    }

    public final ItemCallbacks store;
    public final ItemAdapter adapter;
    public final TabsPresenter extra;

    /**
     * With this constructor extra is null.
     */
    public HolderBindingContext(ItemCallbacks store, ItemAdapter adapter) {
        this.store      = store;
        this.adapter    = adapter;
        this.extra      = null;
    }

    public HolderBindingContext(ItemCallbacks store, ItemAdapter adapter, TabsPresenter extra) {
        this.store      = store;
        this.adapter    = adapter;
        this.extra      = extra;
    }

    public TabsPresenter getExtra() {
        return extra;
    }

    // Only the first item type has an adapter
    public final ItemAdapter findAdapterFor(ItemAdapter.Type type) {
        // Only ordinal 0 has an adapter; every other type gets null.
        if (type.ordinal() != 0) {
            return null;
        }
        return adapter;
    }

    public void removeItem(BinderCallbacks binder) {
        // The binder is always removed from the store, but from the adapter only when the type has
        // ordinal 0.
        store.listeners.remove(binder);
        ItemAdapter adapter = findAdapterFor(binder.getType());
        if (adapter != null) {
            adapter.listeners.remove(binder);
        }
    }

    public boolean hasItems() {
        return store.hasItems();
    }
}
