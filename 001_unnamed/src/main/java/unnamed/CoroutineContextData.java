package unnamed;

/**
 * A scope of the dependency container: its id, whether it is the container's root scope, and the
 * container it belongs to.
 */
public final class CoroutineContextData {
    public final String id;
    public final boolean isRoot;
    public final TreeRoot container;

    public CoroutineContextData(String id, boolean isRoot, TreeRoot container) {
        this.id = id;
        this.isRoot = isRoot;
        this.container = container;
    }

    public String getKey() {
        return id;
    }
}
