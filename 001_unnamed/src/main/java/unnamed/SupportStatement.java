package unnamed;

/**
 * Marker type; it adds no members to Statement.
 */
public interface SupportStatement extends Statement {
}
