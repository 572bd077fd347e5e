package unnamed;

/**
 * Statistics kept for one value.
 */
public class ValueStats {
}
