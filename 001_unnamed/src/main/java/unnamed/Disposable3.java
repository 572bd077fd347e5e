package unnamed;

/**
 * Deprecated. destroy releases whatever the implementer holds.
 */
@Deprecated
public interface Disposable3 {
    void destroy();
}
