package unnamed;

/**
 * A holder of some resource that is given up by calling release.
 */
public interface Releasable2{
    void release();
}
