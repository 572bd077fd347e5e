package unnamed;

/**
 * A specification object.
 */
public interface Spec {
}
