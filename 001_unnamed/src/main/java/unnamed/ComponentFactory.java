package unnamed;

public final class ComponentFactory implements ComponentProvider
{

    public static final ComponentFactory INSTANCE = new ComponentFactory();

    /**
     * Each call builds a new ComponentImpl from all registered Dependency entries and a fresh
     * clock.
     */
    @Override
    public Object provide(ComponentRegistry serviceLocator)
    {
        return new ComponentImpl(serviceLocator.getSet(Dependency.class), ClockFactory.create());
    }
}
