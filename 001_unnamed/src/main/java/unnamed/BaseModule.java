package unnamed;

/**
 * Base of the modules that hold one dependency each.
 */
public abstract class BaseModule {
}
