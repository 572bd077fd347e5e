package unnamed;

/**
 * Follows the value of a loader: value holds the last loaded value (null while none is loaded)
 * and the listeners are told each time it changes.
 */
public class ConfigSource<T> implements AccountListener<T> {
    public final ValueLoader<T> loader;
    public final ObserverList<Listener> listeners = new ObserverList<>();
    public T value;

    public interface Listener {
        void onConfigReady();
    }

    public interface NewsListener {
        void onNewsChanged();
    }

    /**
     * Takes the loader's current value, starts the load and keeps the value up to date. The flag
     * is the one its callers pass; the state holders that NewsService listens to are made with
     * false and must follow their loader too.
     */
    public ConfigSource(ValueLoader<T> loader, boolean follow) {
        this.loader = loader;
        if (loader.hasValue) {
            value = loader.value;
        }
        loader.addListener(this);
    }

    @Override
    public void onValue(T newValue) {
        value = newValue;
        notifyListeners();
    }

    @Override
    public void onReset() {
        value = null;
        notifyListeners();
        // a reset loader forgets its listeners, so follow it again for the next value
        loader.addListener(this);
    }

    public final void notifyListeners() {
        for (Listener listener : listeners) {
            listener.onConfigReady();
        }
    }
}
