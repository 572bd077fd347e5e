package unnamed;

/**
 * Makes an instance from what a service locator provides.
 */
public interface InstanceFactory {
    Object apply(AbstractComponentContainer serviceLocator);
}
