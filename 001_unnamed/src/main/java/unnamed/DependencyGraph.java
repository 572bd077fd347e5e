package unnamed;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Dependency graph of objects, with a check for cyclic dependencies.
 * This is not thread safe.
 */
public final class DependencyGraph<T> {

    /**
     * Pool of array lists
     */
    public final ObjectPool<ArrayList<T>> pool;
    /**
     * The different nodes and their children
     * map(node => ArrayList(children of the node))
     */
    public final CompactHashMap<T, ArrayList<T>> dependencies;
    public final ArrayList<T> sorted;
    /**
     * Local working set
     */
    public final HashSet<T> visited;

    public DependencyGraph() {
        this.pool = new ObjectPool<>(10);
        this.dependencies = new CompactHashMap<>();
        this.sorted = new ArrayList<>();
        this.visited = new HashSet<>();
    }

    /**
     * Add a single object without dependencies, if it is not in the graph yet
     */
    public void add(final T oldObject) {
        // Only absent nodes are added, so an existing child list is never replaced with null.
        if (dependencies.indexOf(oldObject) < 0) {
            dependencies.put(oldObject, null);
        }
    }

    /*
    Recursive visit for graph, with some checks to find cyclic dependencies
     */
    public final void visit(final T node,
                       final ArrayList<T> sortedList,
                       final HashSet<T> visited) {
        // A depth-first visit that places children in sortedList before their parent. visited
        // holds only the nodes on the current path, so meeting one of them again means a cycle.
        if (sortedList.contains(node)) {
            return;
        }
        if (visited.contains(node)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        visited.add(node);
        final ArrayList<T> outEdges = dependencies.get(node);
        if (outEdges != null) {
            for (int i = 0, size = outEdges.size(); i < size; i++) {
                final T out = outEdges.get(i);
                visit(out, sortedList, visited);
            }
        }
        // Once its children are done, a node leaves the path. A second route to it, as in A->B->D
        // plus A->C->D, then stops at the sortedList check.
        visited.remove(node);
        sortedList.add(node);
    }
}
