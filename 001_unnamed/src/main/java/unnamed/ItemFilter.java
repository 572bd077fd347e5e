package unnamed;

public interface ItemFilter<T> extends Sink<T> {
    boolean matches(T value);
}
