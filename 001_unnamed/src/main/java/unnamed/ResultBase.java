package unnamed;

/**
 * A function value whose result is of type R.
 */
public interface ResultBase<R> {
}
