package unnamed;

/**
 * Callback that takes any number of untyped arguments and returns a result of type R.
 */
public interface Invoker<R> extends BaseCallback {
    R invoke(Object... args);
}
