package unnamed;

/**
 * The marker type that CoreFlags refines.
 */
public interface BaseFlags {
}
