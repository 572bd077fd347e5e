package unnamed;

/**
 * What an {@link IndexedOperation} is applied to: a count that operations raise or lower.
 */
public class OperationTarget {
    public int count;
}
