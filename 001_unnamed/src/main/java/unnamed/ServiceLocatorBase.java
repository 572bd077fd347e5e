package unnamed;

/**
 * Base of service locators; no members.
 */
public interface ServiceLocatorBase {
}
