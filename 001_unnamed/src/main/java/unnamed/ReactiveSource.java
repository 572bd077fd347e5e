package unnamed;

/**
 * Marker type with no members of its own.
 */
public interface ReactiveSource<T> extends i37<T> {
}
