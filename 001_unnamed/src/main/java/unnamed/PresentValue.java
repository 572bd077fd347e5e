package unnamed;

/**
 * The holder of a non-null value.
 */
public final class PresentValue<T> extends ValueHolder<T> {
    public final T value;

    public PresentValue(T value) {
        this.value = value;
    }

    @Override
    public boolean isPresent() {
        return true;
    }

    @Override
    public T getValue() {
        return value;
    }
}
