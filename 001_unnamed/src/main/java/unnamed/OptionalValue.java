package unnamed;

/**
 * A value that may be missing, for streams that cannot carry null.
 */
public final class OptionalValue<T> {
    public static final OptionalValue<?> EMPTY = new OptionalValue<>(null);

    public final T value;

    public OptionalValue(T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> OptionalValue<T> empty() {
        return (OptionalValue<T>) EMPTY;
    }

    public static <T> OptionalValue<T> just(T value) {
        Checks.requireNonNull(value, "value is null");
        return new OptionalValue<>(value);
    }

    /**
     * Wraps each value of a stream.
     */
    public static <T> io.reactivex.functions.Function<T, OptionalValue<T>> wrapper() {
        return OptionalValue::new;
    }

    public boolean isPresent() {
        return value != null;
    }
}
