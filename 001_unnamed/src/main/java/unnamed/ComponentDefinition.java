package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A component: the interfaces it provides, the dependencies it needs and the factory that builds
 * it. A singleton is reachable by each of its interfaces; the others are gathered into sets.
 */
public final class ComponentDefinition<T> {
    public final Set<Class<? super T>> interfaces;
    public final Set<DependencyRequirement> requirements;
    public final boolean singleton;
    public final ComponentProvider factory;

    public ComponentDefinition(Set<Class<? super T>> interfaces, Set<DependencyRequirement> requirements,
                               boolean singleton, ComponentProvider factory) {
        this.interfaces = Collections.unmodifiableSet(interfaces);
        this.requirements = Collections.unmodifiableSet(requirements);
        this.singleton = singleton;
        this.factory = factory;
    }

    /**
     * A singleton component that always returns the given instance.
     */
    @SafeVarargs
    public static <T> ComponentDefinition<T> of(final T value, Class<T> anInterface,
                                                Class<? super T>... additionalInterfaces) {
        Set<Class<? super T>> interfaces = new HashSet<Class<? super T>>();
        interfaces.add(anInterface);
        interfaces.addAll(Arrays.asList(additionalInterfaces));
        return new ComponentDefinition<T>(interfaces, new HashSet<DependencyRequirement>(), true,
            serviceLocator -> value);
    }

    public boolean isSingleton() {
        return singleton;
    }

    @Override
    public String toString() {
        return "Component<" + Arrays.toString(interfaces.toArray()) + ">{" + singleton
            + ", deps=" + Arrays.toString(requirements.toArray()) + "}";
    }
}
