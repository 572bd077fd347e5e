/*
 * Keeps CallFactory instances in a set made by BuilderUtil.newWeakSet, created empty for each
 * registry.
 */
package unnamed;

import java.util.Set;

public class TaskRegistry {
    public final Set<CallFactory<?>> entries;

    public TaskRegistry() {
        entries = BuilderUtil.newWeakSet();
    }
}
