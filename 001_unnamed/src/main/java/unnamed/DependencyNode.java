/*
 * Graph node wrapping one component definition, with edge sets in both directions; it is ready
 * once it has no remaining dependencies.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * A node in a dependency graph.
 */
public class DependencyNode { 
    public final Set<DependencyNode> dependents = new HashSet<>();
    public final Set<DependencyNode> dependencies = new HashSet<>();
    public final ComponentDefinition<?> task;

    public DependencyNode(ComponentDefinition<?> task) {
        this.task = task;
    }

    public boolean isReady() {
        return dependencies.isEmpty();
    }
}
