package unnamed;

/**
 * The object a Wrapper hands its calls on to.
 */
public interface DelegateTarget {
}
