package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * Signals that a dependency cycle was detected among component definitions.
 *
 */
public class DependencyCycleException extends AppRuntimeException {
    /**
     * Constructs a new {@link DependencyCycleException} instance.
     *
     * @param cycle the dependency cycle detected
     */
    public DependencyCycleException(List<ComponentDefinition<?>> cycle) {
        // The message lists the cycle in list order, e.g. "Dependency cycle detected: [A, B]".
        super("Dependency cycle detected: " + Arrays.toString(cycle.toArray()));
    }
}
