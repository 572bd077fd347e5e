package unnamed;

/**
 * Describes the arguments an {@link ArgsHolder} names.
 */
public interface ArgsDescriptor {
}
