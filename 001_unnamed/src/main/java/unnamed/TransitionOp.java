package unnamed;

/**
 * A fragment transition operation.
 */
public interface TransitionOp {
}
