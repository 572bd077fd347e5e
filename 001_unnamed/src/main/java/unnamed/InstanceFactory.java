package unnamed;

/**
 * Makes an instance from what a service locator provides.
 */
public interface InstanceFactory {
    Object apply(ServiceLocator2 serviceLocator2);
}
