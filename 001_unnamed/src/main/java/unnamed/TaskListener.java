package unnamed;

/**
 * Adds no members; it gives Api.ClientConnector a distinct type.
 */
public interface TaskListener extends Api.ClientConnector {
}
