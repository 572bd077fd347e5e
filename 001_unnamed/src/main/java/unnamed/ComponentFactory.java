/*
 * Singleton provider that builds a new ComponentImpl on each provide call, from the container's
 * set of Dependency instances and a newly created clock.
 */
package unnamed;

public final class ComponentFactory implements ComponentProvider
{

    public static final ComponentFactory INSTANCE = new ComponentFactory();

    @Override
    public Object provide(AbstractComponentContainer serviceLocator)
    {
        return new ComponentImpl(serviceLocator.setOf(Dependency.class), ClockFactory.create());
    }
}
