package unnamed;

/**
 * A listener of one value loader that hands each loaded value to onLoaded.
 */
public abstract class ValueObserver<T> implements AccountListener<T> {
    public final ValueLoader<T> source;

    public ValueObserver(ValueLoader<T> source) {
        this.source = source;
    }

    @Override
    public void onValue(T value) {
        onLoaded(value);
    }

    public abstract void onLoaded(Object loaded);
}
