package unnamed;

/**
 * A result that one thread leaves in a LockedResultHolder for others to read.
 */
public class HeldResult {
}
