package unnamed;

/**
 * Holder of a state of type {@code StateT}.
 */
public interface StateHolder<StateT> {
}
