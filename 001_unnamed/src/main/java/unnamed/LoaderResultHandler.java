package unnamed;

/**
 * A listener of one value loader that hands each loaded value to onResult. getValue is the
 * loader's value, null while it has none.
 */
public abstract class LoaderResultHandler<T> implements AccountListener<T> {
    public final ValueLoader<T> source;

    public LoaderResultHandler(ValueLoader<T> source) {
        this.source = source;
    }

    public T getValue() {
        return source.hasValue ? source.value : null;
    }

    @Override
    public void onValue(T value) {
        onResult(value);
    }

    public abstract void onResult(Object response);
}
