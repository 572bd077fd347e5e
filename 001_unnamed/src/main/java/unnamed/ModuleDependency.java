package unnamed;

/**
 * A dependency that a module holds.
 */
public interface ModuleDependency {
}
