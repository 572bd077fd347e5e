package unnamed;

/**
 * A state object, compared by identity.
 */
public interface State {
}
