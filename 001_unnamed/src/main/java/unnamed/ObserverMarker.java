package unnamed;

/**
 * Marks an observer made of lambdas, which ends a chain of operators.
 */
public interface ObserverMarker {
}
