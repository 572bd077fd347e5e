/*
 * Holds an index registry and a root context node named "-Root-". The registry is created first,
 * then the node is built and given this object.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public final class TreeRoot {
    public final CoroutineContextData rootNode;
    public final IndexRegistry registry;
    
    public TreeRoot() {
        this.registry = new IndexRegistry();
        this.rootNode = new CoroutineContextData("-Root-", true, this);
        new ConcurrentHashMap<Object, Object>();
    }
}
