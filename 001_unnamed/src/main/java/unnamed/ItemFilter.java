package unnamed;

public interface ItemFilter<T> extends Subscriber2<T> {
    boolean matches(T value);
}
