/*
 * Collects component definitions from a built-in executor entry, the registrars and the explicit
 * components, and links them into a dependency graph keyed by provided interface. It walks that
 * graph to count the nodes it can finish and throws a cycle error if some remain. It then makes
 * one deferred provider per definition, indexes singleton ones by interface, and groups the others
 * into set providers. getProvider and getSetProvider serve lookups from those maps once the
 * constructor has finished.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

// Builds lazy providers for all registered components after checking their dependencies for cycles.
public class ComponentRegistry extends AbstractComponentContainer {
    /**
     * Handed out for interfaces with no set contributions, so callers get an empty set instead of
     * null.
     */
    public static final ValueSupplier<Set<Object>> EMPTY_SET_PROVIDER = Collections::emptySet;

    /**
     * One provider per definition; each builds its instance with a ComponentScope over this
     * registry.
     */
    public final Map<ComponentDefinition<?>, LazyProvider<?>> factories =
        new HashMap<ComponentDefinition<?>, LazyProvider<?>>();

    /**
     * Filled only from singleton definitions, with one entry for each interface they provide.
     */
    public final Map<Class<?>, LazyProvider<?>> factoriesByClass =
        new HashMap<Class<?>, LazyProvider<?>>();

    /**
     * Filled only from non-singleton definitions, grouped by interface.
     */
    public final Map<Class<?>, LazyProvider<Set<?>>> setFactoriesByClass =
        new HashMap<Class<?>, LazyProvider<Set<?>>>();

    public final ExecutorHolder executor;

    public ComponentRegistry(
        Executor executor,
        Iterable<ComponentRegistrar> registrars,
        ComponentDefinition<?>... components
    ) {
        // The executor is registered as a component itself, so other components can depend on it.
        this.executor = new ExecutorHolder(executor);
        List<ComponentDefinition<?>> allDefinitions = new ArrayList<ComponentDefinition<?>>();
        allDefinitions.add(ComponentDefinition.of(
                this.executor,
                ExecutorHolder.class,
                ExecutorComponent.class,
                ExecutorRegistrar.class));

        for (ComponentRegistrar registrar : registrars) {
            allDefinitions.addAll(registrar.getComponents());
        }
        Collections.addAll(allDefinitions, components);

        // Key sets hold every node that provides an interface. A second node under the same key
        // throws unless key.nullable is set.
        Map<ClassKey, Set<DependencyNode>> map = new HashMap<ClassKey, Set<DependencyNode>>(allDefinitions.size());
        for (ComponentDefinition<?> definition : allDefinitions) {
            DependencyNode node = new DependencyNode(definition);
            for (Class<?> aClass : definition.interfaces) {
                ClassKey key = new ClassKey(aClass, !definition.isSingleton(), null);
                if (!map.containsKey(key)) {
                    map.put(key, new HashSet<DependencyNode>());
                }
                Set<DependencyNode> nodes = map.get(key);
                if (!nodes.isEmpty() && !key.nullable) {
                    throw new IllegalArgumentException(String.format("Multiple components provide %s.", aClass));
                }
                nodes.add(node);
            }
        }

        // Only requirements with injection 0 add edges. Providers that cannot be found are skipped
        // here, and required ones are checked after the graph passes.
        for (Set<DependencyNode> importers : map.values()) {
            for (DependencyNode importer : importers) {
                for (DependencyRequirement requirement : importer.task.requirements) {
                    if (requirement.injection != 0) {
                        continue;
                    }
                    Set<DependencyNode> imported = map.get(
                            new ClassKey(requirement.type, requirement.isNullable(), null));
                    if (imported == null) {
                        continue;
                    }
                    for (DependencyNode importee : imported) {
                        importer.dependents.add(importee);
                        importee.dependencies.add(importer);
                    }
                }
            }
        }

        // A node appears under each interface it provides, so the set removes duplicates before
        // the walk.
        Set<DependencyNode> uniqueNodes = new HashSet<DependencyNode>();
        for (Set<DependencyNode> nodes : map.values()) {
            uniqueNodes.addAll(nodes);
        }

        Set<DependencyNode> walkableNodes = new HashSet<DependencyNode>();
        for (DependencyNode node : uniqueNodes) {
            if (node.isReady()) {
                walkableNodes.add(node);
            }
        }
        int finished = 0;

        // Each walked node is taken out of its dependents' dependency sets, which can make them
        // ready. Nodes that never become ready are never walked, so finished falls short of the
        // definition count.
        while (!walkableNodes.isEmpty()) {
            DependencyNode focus = walkableNodes.iterator().next();
            walkableNodes.remove(focus);
            finished++;

            for (DependencyNode other : focus.dependents) {
                other.dependencies.remove(focus);
                if (other.isReady()) {
                    walkableNodes.add(other);
                }
            }
        }

        if (finished == allDefinitions.size()) {
            for (ComponentDefinition<?> component : allDefinitions) {
                // The registry is captured for the supplier, and the component is only built when
                // the provider's get is called.
                ComponentRegistry registry = this;
                factories.put(
                    component,
                    new LazyProvider<Object>(
                        new ValueSupplier<Object>() {
                            @Override
                            public Object get() {
                                return component.factory.provide(new ComponentScope(component, registry));
                            }
                        }));
            }
            for (Map.Entry<ComponentDefinition<?>, LazyProvider<?>> entry : factories.entrySet()) {
                ComponentDefinition<?> component = entry.getKey();
                if (!component.isSingleton()) {
                    continue;
                }
                LazyProvider<?> provider = entry.getValue();
                for (Class<?> iface : component.interfaces) {
                    factoriesByClass.put(iface, provider);
                }
            }
            // Only dependencies with required equal to 1 are checked, and only against singleton
            // providers. A required interface that only set-style components provide therefore
            // still throws MissingDependencyException.
            for (ComponentDefinition<?> component : factories.keySet()) {
                for (DependencyRequirement dep : component.requirements) {
                    if (dep.required != 1) {
                        continue;
                    }
                    if (!factoriesByClass.containsKey(dep.type)) {
                        throw new MissingDependencyException(
                                String.format("Unsatisfied dependency for component %s: %s",
                                component,
                                dep.type));
                    }
                }
            }

            // Every non-singleton provider is gathered under each interface it provides. The
            // resulting set provider calls get on all members and returns an unmodifiable HashSet,
            // so equal instances merge into one.
            Map<Class<?>, Set<LazyProvider<?>>> setFactories = new HashMap<>();
            for (Map.Entry<ComponentDefinition<?>, LazyProvider<?>> entry : factories.entrySet()) {
                ComponentDefinition<?> component = entry.getKey();
                if (component.isSingleton()) {
                    continue;
                }
                LazyProvider<?> provider = entry.getValue();
                for (Class<?> aClass : component.interfaces) {
                    if (!setFactories.containsKey(aClass)) {
                        setFactories.put(aClass, new HashSet<LazyProvider<?>>());
                    }
                    setFactories.get(aClass).add(provider);
                }
            }
            for (Map.Entry<Class<?>, Set<LazyProvider<?>>> entry : setFactories.entrySet()) {
                final Set<LazyProvider<?>> providers = entry.getValue();
                setFactoriesByClass.put(
                    entry.getKey(),
                    new LazyProvider<Set<?>>(
                        new ValueSupplier<Set<?>>() {
                            @Override
                            public Set<?> get() {
                                Set<Object> instances = new HashSet<Object>();
                                for (LazyProvider<?> provider : providers) {
                                    instances.add(provider.get());
                                }
                                return Collections.unmodifiableSet(instances);
                            }
                        }));
            }
        } else {
            // Nodes that are not ready but still have dependents are reported as the members of
            // the cycle.
            List<ComponentDefinition<?>> failed = new ArrayList<ComponentDefinition<?>>();
            for (DependencyNode node : uniqueNodes) {
                if (!node.isReady() && !node.dependents.isEmpty()) {
                    failed.add(node.task);
                }
            }
            throw new DependencyCycleException(failed);
        }
    }

    @Override
    public <T> ValueSupplier<T> getProvider(Class<T> anInterface) {
        // Returns null for interfaces that no singleton component provides.
        Checks.requireNonNull(anInterface, "Null interface requested.");
        // noinspection unchecked
        return (ValueSupplier<T>) factoriesByClass.get(anInterface);
    }

    @Override
    public <T> ValueSupplier<Set<T>> getSetProvider(Class<T> anInterface) {
        // Falls back to the shared empty-set supplier when nothing contributes to the interface.
        LazyProvider<Set<?>> provider = setFactoriesByClass.get(anInterface);
        if (provider != null) {
            // noinspection unchecked
            return (ValueSupplier<Set<T>>)(ValueSupplier)provider;
        }
        // noinspection unchecked
        return (ValueSupplier<Set<T>>) (ValueSupplier) EMPTY_SET_PROVIDER;
    }
}
