package unnamed;

/**
 * Single-method contract; what dispose() releases is left to each implementer.
 */
public interface Disposable2 {
    void dispose();
}
