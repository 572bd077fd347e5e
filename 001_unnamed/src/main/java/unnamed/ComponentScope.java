package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * What one component's factory may see of the registry: only the interfaces it declared as
 * dependencies.
 */
public final class ComponentScope extends AbstractComponentContainer {
    public final Set<Class<?>> allowedDirect = new HashSet<Class<?>>();
    public final Set<Class<?>> allowedSets = new HashSet<Class<?>>();
    public final AbstractComponentContainer delegate;

    public ComponentScope(ComponentDefinition<?> component, AbstractComponentContainer delegate) {
        for (DependencyRequirement dependency : component.requirements) {
            if (dependency.isNullable()) {
                allowedSets.add(dependency.type);
            } else {
                allowedDirect.add(dependency.type);
            }
        }
        this.delegate = delegate;
    }

    @Override
    public <T> ValueSupplier<T> getProvider(Class<T> anInterface) {
        if (!allowedDirect.contains(anInterface)) {
            throw new IllegalArgumentException(
                String.format("Attempting to request an undeclared dependency %s.", anInterface));
        }
        return delegate.getProvider(anInterface);
    }

    @Override
    public <T> ValueSupplier<Set<T>> getSetProvider(Class<T> anInterface) {
        if (!allowedSets.contains(anInterface)) {
            throw new IllegalArgumentException(
                String.format("Attempting to request an undeclared dependency Set<%s>.", anInterface));
        }
        return delegate.getSetProvider(anInterface);
    }
}
