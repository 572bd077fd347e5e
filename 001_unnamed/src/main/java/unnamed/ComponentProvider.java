package unnamed;

/**
 * Builds a component's instance from the dependencies the given locator lets it see.
 */
public interface ComponentProvider {
    Object provide(AbstractComponentContainer serviceLocator);
}
